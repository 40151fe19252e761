/*
 * Drives the camera screen under Robolectric, with a fake media provider and a camera shadow that
 * returns a prepared JPEG, then checks saved files, media rows, intent results and camera
 * parameters. Each test starts the activity through CameraActivityTest.start and acts on its views
 * or its photoModule. It then waits by idling the main looper, or by polling with waitFor while
 * the save threads run. Static switches that some tests set are put back in tearDown.
 */
package com.brarara.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brarara.core.FeatureFlags;
import com.brarara.gallery3d.filtershow.FilterShowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Pictures and the controls around the shutter, run from the camera screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {
	/**
	 * Receives the activity's inserts; tests read its rows, and file(uri) maps a content URI to
	 * the file behind it.
	 */
	private FakeMediaProvider media;
	/**
	 * The bytes each shot returns, kept to compare with what lands in the saved file.
	 */
	private byte[] jpeg;

	@Before
	public void setUp() throws Exception {
		// Registered under MediaStore.AUTHORITY, so the app's MediaStore calls reach this fake.
		media = Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
		// A 640x480 picture tagged with a 90 degree EXIF rotation; handing it to ShadowHostCamera
		// makes each shot deliver exactly these bytes.
		jpeg = jpegWithOrientation(ExifInterface.ORIENTATION_ROTATE_90);
		ShadowHostCamera.picture = jpeg;
	}

	@After
	public void tearDown() {
		// These are static fields, so a value one test sets would still hold in the next; each
		// goes back to its default here.
		ShadowHostCamera.picture = null;
		CameraActivity.directSave = false;
		FeatureFlags.disableFrontCameraZoom = false;
		PhotoModule.timerAnimated = true;
	}

	/**
	 * Draws a JPEG into a temporary file, rewrites its orientation tag with ExifInterface and
	 * reads the whole file back.
	 */
	static byte[] jpegWithOrientation(int orientation) throws Exception {
		File file = File.createTempFile("picture", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(ShadowHostCamera.drawJpeg(640, 480, Color.rgb(200, 60, 40)));
		out.close();
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
		return Files.readAllBytes(file.toPath());
	}

	/** Runs the main looper until the condition holds, letting the save threads work. */
	static void waitFor(Condition condition) throws Exception {
		// At most 200 rounds; each advances the looper clock by 50 ms and sleeps 20 ms of real
		// time, so the background save threads can run, about 4 s of sleep in all.
		for (int i = 0; i < 200 && !condition.holds(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		// Checked once more after the loop, so a condition that is still false fails with "timed
		// out".
		assertTrue("timed out", condition.holds());
	}

	interface Condition {
		boolean holds();
	}

	/**
	 * A null intent launches the screen plainly; otherwise the intent is delivered as the launch
	 * intent, as another app's capture request would be.
	 */
	private static CameraActivity start(Intent intent) throws Exception {
		ActivityController<CameraActivity> controller = intent == null ? Robolectric.buildActivity(CameraActivity.class)
				: Robolectric.buildActivity(CameraActivity.class, intent);
		return CameraActivityTest.start(controller);
	}

	private static ContentValues onlyRow(FakeMediaProvider media) {
		// Fails unless exactly one row was inserted, then returns it.
		assertEquals(1, media.rows.size());
		return media.rows.values().iterator().next();
	}

	@Test
	public void shutterSavesTheJpegWithItsRowRestartsThePreviewAndShowsTheThumbnail() throws Exception {
		final CameraActivity activity = start(null);
		final PhotoModule module = activity.photoModule;
		activity.shutterButton.performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return activity.thumbnailView.getThumbnail() != null;
			}
		});
		// Waits for the JPEG save queue to drain, so the row and the file are complete before they
		// are read.
		module.jpegSaveThread.waitUntilEmpty();
		ContentValues row = onlyRow(media);
		// The EXIF tag of 90 is carried into the row's ORIENTATION column.
		assertEquals(Integer.valueOf(90), row.getAsInteger(MediaStore.Images.ImageColumns.ORIENTATION));
		// 640x480 turned by the sensor's 90 and the EXIF's 90: upright again
		assertEquals(Integer.valueOf(640), row.getAsInteger(MediaStore.Images.ImageColumns.WIDTH));
		Uri uri = activity.thumbnailView.getThumbnail().getUri();
		// The file behind the thumbnail URI holds the camera's bytes unchanged, EXIF included.
		assertArrayEquals(jpeg, Files.readAllBytes(media.file(uri).toPath()));
		// Runs the looper work due within the next 300 ms before the state, the preview and the
		// shutter are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(PhotoModule.IDLE, module.cameraState);
		assertTrue(shadowOf(module.cameraDevice.getCamera()).isPreviewing());
		assertTrue(activity.shutterButton.isEnabled());
	}

	@Test
	public void picturesGoToTheChosenStorage() throws Exception {
		// Written before start so the activity reads it at launch; the saved path must then lie in
		// DCIM/Camera under that root.
		CameraPrefs.putString(org.robolectric.RuntimeEnvironment.getApplication(), "pref_camera_storage_key", "/storage/card");
		final CameraActivity activity = start(null);
		activity.shutterButton.performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return activity.thumbnailView.getThumbnail() != null;
			}
		});
		assertTrue(onlyRow(media).getAsString(MediaStore.Images.ImageColumns.DATA).startsWith("/storage/card/DCIM/Camera/"));
	}

	@Test
	public void storedLocationGoesIntoThePicturesExif() throws Exception {
		final CameraActivity activity = start(null);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.5);
		fix.setLongitude(9.25);
		// The LocationManager shadow returns this fix as the last known GPS location.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// as the settings row does
		activity.photoModule.preferenceGroup.findPreference("pref_camera_recordlocation_key").setValue("on");
		// Applies the changed preference, so location recording is on before the shot.
		activity.settingController.onSettingChanged(null);
		activity.shutterButton.performClick();
		waitFor(new Condition() {
			public boolean holds() {
				return activity.thumbnailView.getThumbnail() != null;
			}
		});
		activity.photoModule.jpegSaveThread.waitUntilEmpty();
		float[] latLong = new float[2];
		// getLatLong returns false when the file has no GPS tags, so this fails if no location was
		// written.
		assertTrue(new ExifInterface(media.file(activity.thumbnailView.getThumbnail().getUri()).getPath()).getLatLong(latLong));
		// EXIF stores coordinates as rationals, so the file's values get a looser tolerance than
		// the row's double.
		assertEquals(48.5, latLong[0], 1e-4);
		assertEquals(9.25, latLong[1], 1e-4);
		assertEquals(48.5, onlyRow(media).getAsDouble(MediaStore.Images.ImageColumns.LATITUDE), 1e-9);
	}

	@Test
	public void exposureAntiShakeAndFaceDetectionReachTheCamera() throws Exception {
		CameraActivity activity = start(null);
		PhotoModule module = activity.photoModule;
		module.preferenceGroup.findPreference("pref_camera_exposure_key").setValue("2");
		module.preferenceGroup.findPreference("pref_camera_antishake_key").setValue("on");
		module.preferenceGroup.findPreference("pref_camera_facedetect_key").setValue("on");
		// Pushes the three preference values to the camera parameters.
		activity.settingController.onSettingChanged(null);
		// Runs any work the settings change posted before the parameters are read.
		shadowOf(Looper.getMainLooper()).idle();
		Camera.Parameters parameters = module.cameraDevice.getCamera().getParameters();
		// An exposure value of 2 gives a compensation of 2, and anti-shake on turns video
		// stabilization on.
		assertEquals(2, parameters.getExposureCompensation());
		assertTrue(parameters.getVideoStabilization());
		assertTrue(module.faceDetectRunning);
	}

	@Test
	public void aJpegUnderTheMinimumSizeIsDropped() throws Exception {
		// A 1023-byte picture, under the minimum size, so it must be dropped.
		ShadowHostCamera.picture = new byte[1023];
		CameraActivity activity = start(null);
		activity.shutterButton.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		activity.photoModule.jpegSaveThread.waitUntilEmpty();
		// Rows may exist, but none may carry a SIZE.
		for (ContentValues row : media.rows.values()) {
			assertNull(row.get(MediaStore.Images.ImageColumns.SIZE));
		}
		assertNull(activity.thumbnailView.getThumbnail());
		// The request flag must be cleared even though nothing was saved.
		assertFalse(activity.photoModule.pictureRequested);
	}

	@Test
	public void captureForAnotherAppWritesToItsOutputAndReturnsOk() throws Exception {
		// The target is inserted first, so the fake provider has a file behind the URI for the
		// activity to write into.
		Uri output = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		CameraActivity activity = start(intent);
		activity.shutterButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A capture for another app finishes with RESULT_OK and the output URI as its data, writes
		// the camera's bytes there and starts no other activity.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(output, shadowOf(activity).getResultIntent().getData());
		assertArrayEquals(jpeg, Files.readAllBytes(media.file(output).toPath()));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void captureWithFilterShowOpensTheEditorOnThePicture() throws Exception {
		Uri output = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		// With this extra, the activity opens FilterShowActivity on the output URI, passes the
		// extra on and finishes.
		intent.putExtra("filter_show", "filter_show_all");
		CameraActivity activity = start(intent);
		activity.shutterButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent editor = shadowOf(activity).getNextStartedActivity();
		assertEquals(FilterShowActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(output, editor.getData());
		assertEquals("filter_show_all", editor.getStringExtra("filter_show"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void directSaveOpensThePictureInTheEditor() throws Exception {
		// Reset in tearDown; while it is set, a plain shot opens the editor on the new picture.
		CameraActivity.directSave = true;
		CameraActivity activity = start(null);
		activity.shutterButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent editor = shadowOf(activity).getNextStartedActivity();
		assertEquals(FilterShowActivity.class.getName(), editor.getComponent().getClassName());
		ContentValues row = onlyRow(media);
		// The editor gets the content URI of the inserted row, built from its _id.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(row.getAsString("_id")).build(),
				editor.getData());
		// both save threads finished, the JPEG written first
		assertEquals(Integer.valueOf(jpeg.length), row.getAsInteger(MediaStore.Images.ImageColumns.SIZE));
		// The JPEG save thread has ended by the time the editor starts.
		assertFalse(activity.photoModule.jpegSaveThread.isAlive());
	}

	/**
	 * A DOWN and an UP at the same point, 50 ms apart.
	 */
	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void tapFocusesAndTheRingShowsSuccessOrFailure() throws Exception {
		CameraActivity activity = start(null);
		PhotoModule module = activity.photoModule;
		Camera camera = module.cameraDevice.getCamera();
		// The tap asks the camera shadow for autofocus and puts the focus manager in FOCUSING.
		tap(activity.previewRoot, 100, 100);
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
		assertEquals(FocusManager.FOCUSING, module.focusManager.state);
		// Success moves the focus to SUCCESS and the camera back to IDLE; a second tap answered
		// with false ends in FAIL.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		assertEquals(FocusManager.SUCCESS, module.focusManager.state);
		assertEquals(PhotoModule.IDLE, module.cameraState);
		tap(activity.previewRoot, 100, 100);
		shadowOf(camera).invokeAutoFocusCallback(false, camera);
		assertEquals(FocusManager.FAIL, module.focusManager.state);
	}

	@Test
	public void shutterWhileFocusingShootsWhenTheFocusIsDone() throws Exception {
		CameraActivity activity = start(null);
		PhotoModule module = activity.photoModule;
		Camera camera = module.cameraDevice.getCamera();
		tap(activity.previewRoot, 50, 50);
		// A shutter press while focus runs only queues the shot: pictureRequested stays false
		// until the focus callback reports success.
		activity.shutterButton.performClick();
		assertFalse(module.pictureRequested);
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		assertTrue(module.pictureRequested);
	}

	@Test
	public void aTapFocusesAfterATouchClosedTheEffectPanel() throws Exception {
		CameraActivity activity = start(null);
		activity.effectButton.performClick();
		// While the effect panel is open, the first tap only closes it; the second one reaches the
		// focus manager.
		tap(activity.previewRoot, 100, 100);
		assertFalse(activity.effectSwitcher.isPanelShown());
		tap(activity.previewRoot, 100, 100);
		assertEquals(FocusManager.FOCUSING, activity.photoModule.focusManager.state);
	}

	@Test
	public void aPinchOfManySmallMovesZooms() throws Exception {
		PhotoModule module = start(null).photoModule;
		module.zoomControl.startZoom();
		// 40 moves spreading the fingers from 60 to 300 px
		for (int span = 66; span <= 300; span += 6) {
			// Each factor is span / (span - 6), so the 40 factors multiply out to 300 / 60 = 5;
			// zoom must reach 4.
			module.zoomControl.scaleBy(span / (span - 6f));
		}
		assertEquals(4, module.cameraDevice.getCamera().getParameters().getZoom());
	}

	@Test
	public void zoomChangesTheCameraZoomButNotOnTheFrontCameraWhenDisabled() throws Exception {
		CameraActivity activity = start(null);
		PhotoModule module = activity.photoModule;
		module.zoomControl.startZoom();
		// One 1.5x pinch on camera 0 gives zoom 2.
		module.zoomControl.scaleBy(1.5f);
		assertEquals(2, module.cameraDevice.getCamera().getParameters().getZoom());
		module.zoomControl.endZoom();

		FeatureFlags.disableFrontCameraZoom = true;
		// With the flag set and the module on camera 1, the next 1.5x pinch must leave zoom at 2.
		module.cameraId = 1;
		module.zoomControl.startZoom();
		module.zoomControl.scaleBy(1.5f);
		assertEquals(2, module.cameraDevice.getCamera().getParameters().getZoom());
	}

	@Test
	public void flashPanelListsTheModesAndSetsTheChosenOne() throws Exception {
		CameraActivity activity = start(null);
		activity.flashModeView.performClick();
		View root = activity.getWindow().getDecorView();
		// The panel's mode views are found by a tag that is the mode name.
		assertNotNull(root.findViewWithTag("auto"));
		assertNotNull(root.findViewWithTag("off"));
		// Choosing "on" stores the preference, sets the camera's flash mode and changes the button
		// icon to flash_on.
		root.findViewWithTag("on").performClick();
		assertEquals("on", CameraPrefs.getString(activity, "pref_camera_flashmode_key", null));
		assertEquals("on", activity.photoModule.cameraDevice.getCamera().getParameters().getFlashMode());
		assertEquals(R.drawable.flash_on, shadowOf(activity.flashModeView.getDrawable()).getCreatedFromResId());
		// opening it again brings back the same panel
		ViewGroup parent = (ViewGroup) activity.flashModeView.getParent();
		int children = parent.getChildCount();
		activity.flashModeView.performClick();
		// The child count of the button's parent is the same, so reopening adds no second panel.
		assertEquals(children, parent.getChildCount());
	}

	@Test
	public void switchButtonOpensTheOtherCameraAfterTheDebounce() throws Exception {
		CameraActivity activity = start(null);
		PhotoModule module = activity.photoModule;
		// within 1500 ms of the controller's start the tap is dropped
		activity.switchCameraButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, module.cameraId);
		// Moves the last accepted click 2000 ms into the past, beyond the 1500 ms window, so the
		// next tap is taken.
		module.preferenceController.lastClickTime -= 2000;
		Camera back = module.cameraDevice.getCamera();
		activity.switchCameraButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Switching opens the camera again on a new start thread, which must finish before the
		// checks.
		CameraActivityTest.awaitStart(module);
		assertEquals(1, module.cameraId);
		assertTrue(module.frontCamera);
		assertTrue(shadowOf(back).isReleased());
		assertEquals("1", CameraPrefs.getString(activity, "pref_camera_id_key", null));
		assertTrue(shadowOf(module.cameraDevice.getCamera()).isPreviewing());
	}

	@Test
	public void selfTimerCountsDownThenShoots() throws Exception {
		// the text countdown: Robolectric runs a view animation's whole time in one idle
		PhotoModule.timerAnimated = false;
		// A 3 s timer, stored before start so the activity reads it.
		CameraPrefs.putString(org.robolectric.RuntimeEnvironment.getApplication(), "pref_camera_self_timer_key", "3");
		CameraActivity activity = start(null);
		PhotoModule module = activity.photoModule;
		activity.shutterButton.performClick();
		// During the countdown the timer runs, the control bar is disabled and the text shows the
		// seconds left.
		assertTrue(module.timerRunning);
		assertFalse(activity.controlBar.isEnabled());
		assertEquals(View.VISIBLE, module.timerText.getVisibility());
		assertEquals("3''", module.timerText.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("2''", module.timerText.getText().toString());
		// startTime stays 0 until the shot starts, so it shows whether the timer has fired.
		assertEquals(0, module.startTime);
		// 2100 ms more, 3100 ms in all, passes the 3 s mark with some slack.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertFalse(module.timerRunning);
		// the shot was started
		assertTrue(module.startTime > 0);
		assertEquals(View.GONE, module.timerText.getVisibility());
		assertTrue(activity.controlBar.isEnabled());
	}

	@Test
	public void stoppingTheSelfTimerRestoresTheScreenWithoutAShot() throws Exception {
		PhotoModule.timerAnimated = false;
		CameraPrefs.putString(org.robolectric.RuntimeEnvironment.getApplication(), "pref_camera_self_timer_key", "3");
		CameraActivity activity = start(null);
		PhotoModule module = activity.photoModule;
		activity.shutterButton.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// A second press during the countdown stops it and restores the control bar and the text.
		activity.shutterButton.performClick();
		assertFalse(module.timerRunning);
		assertTrue(activity.controlBar.isEnabled());
		assertEquals(View.GONE, module.timerText.getVisibility());
		// Running past the full 3 s still starts no shot.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(0, module.startTime);
	}
}
