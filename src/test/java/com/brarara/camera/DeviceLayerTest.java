/*
 * Drives a started CameraActivity under Robolectric to check what the camera screen keeps on the
 * device. A flash setting and the last picture's thumbnail must survive a full teardown and
 * restart. A GPS fix must reach both the location helper and the saved picture's media row, a
 * ringing call must hide the self-timer toast, and idle time after a shot must remove a stray file
 * from the camera folder. Tests that save pictures first install FakeMediaProvider under the
 * MediaStore authority, so their rows can be read back from its map.
 */
package com.brarara.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.brarara.camera.ui.ThumbnailUI;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The device layer as the camera screen uses it: settings and thumbnail across a restart, the
 * location in a picture, the phone call and the idle cleanup.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceLayerTest {

	/**
	 * Presses the shutter and returns only once the thumbnail shows and the JPEG save thread has
	 * drained, so the file and its media row already exist when the caller reads them; returning
	 * the activity lets a start and a shot chain in one expression.
	 */
	private static CameraActivity shoot(final CameraActivity activity) throws Exception {
		activity.shutterButton.performClick();
		CaptureTest.waitFor(new CaptureTest.Condition() {
			public boolean holds() {
				return activity.thumbnailView.getThumbnail() != null;
			}
		});
		activity.photoModule.jpegSaveThread.waitUntilEmpty();
		return activity;
	}

	@Test
	public void aChangedSettingIsKeptAcrossARestart() throws Exception {
		ActivityController<CameraActivity> first = Robolectric.buildActivity(CameraActivity.class);
		CameraActivity activity = CameraActivityTest.start(first);
		// Opens the flash menu; its entries are found by their tags ("off" here) in the decor
		// view.
		activity.flashModeView.performClick();
		activity.getWindow().getDecorView().findViewWithTag("off").performClick();
		// The first screen is torn down completely before the second is built, so the second can
		// only read what the first left stored.
		first.pause().stop().destroy();
		CameraActivity again = CameraActivityTest.start(Robolectric.buildActivity(CameraActivity.class));
		// Both the stored preference and the parameter the camera was actually given are checked,
		// so a setting that is saved but not applied on start still fails.
		assertEquals("off", again.photoModule.preferenceGroup.findPreference("pref_camera_flashmode_key").getValue());
		assertEquals("off", again.photoModule.cameraDevice.getCamera().getParameters().getFlashMode());
	}

	@Test
	public void theLastThumbnailIsFoundAfterARestartAndADeletionUpdatesIt() throws Exception {
		final FakeMediaProvider media = Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
		ActivityController<CameraActivity> first = Robolectric.buildActivity(CameraActivity.class);
		Uri uri = shoot(CameraActivityTest.start(first)).thumbnailView.getThumbnail().getUri();
		first.pause().stop().destroy();
		// The new screen loads its thumbnail after start, hence the wait instead of an immediate
		// read.
		final CameraActivity again = CameraActivityTest.start(Robolectric.buildActivity(CameraActivity.class));
		CaptureTest.waitFor(new CaptureTest.Condition() {
			public boolean holds() {
				return again.thumbnailView.getThumbnail() != null;
			}
		});
		assertEquals(uri, again.thumbnailView.getThumbnail().getUri());
		// Deleting through the resolver reaches FakeMediaProvider.delete, which removes both the
		// file and the row; the broadcast that follows makes the screen look for its thumbnail
		// again, and with no rows left it finds none.
		again.getContentResolver().delete(uri, null, null);
		again.sendBroadcast(new Intent(ThumbnailUI.ACTION_DELETE_PICTURE).setPackage(again.getPackageName()));
		CaptureTest.waitFor(new CaptureTest.Condition() {
			public boolean holds() {
				return again.thumbnailView.getThumbnail() == null;
			}
		});
		assertTrue(media.rows.isEmpty());
	}

	@Test
	public void theLocationGoesToItsCallerAndIntoThePicture() throws Exception {
		FakeMediaProvider media = Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
		Context app = RuntimeEnvironment.getApplication();
		// Location recording is switched on and the GPS provider enabled before the screen starts,
		// so the screen asks for updates as it comes up.
		CameraPrefs.putString(app, "pref_camera_recordlocation_key", "on");
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		CameraActivity activity = CameraActivityTest.start(Robolectric.buildActivity(CameraActivity.class));
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9);
		here.setLongitude(116.4);
		shadowOf(manager).simulateLocation(here);
		// Runs what is queued on the main looper, letting the simulated fix reach the listener
		// before the helper is asked for it.
		shadowOf(Looper.getMainLooper()).idle();
		LocationHelper helper = activity.cameraController;
		assertEquals(39.9, helper.getLocation().getLatitude(), 1e-6);
		shoot(activity);
		// Only one picture was taken, so the first value in the map is its row; its longitude
		// shows the fix went into the insert.
		ContentValues row = media.rows.values().iterator().next();
		assertEquals(116.4, row.getAsDouble(MediaStore.Images.ImageColumns.LONGITUDE), 1e-6);
	}

	@Test
	public void aPhoneCallHidesTheTimerToast() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A 3-second self timer makes the shutter start a countdown with its toast instead of
		// taking the picture at once.
		CameraPrefs.putString(app, "pref_camera_self_timer_key", "3");
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		CameraActivity activity = CameraActivityTest.start(Robolectric.buildActivity(CameraActivity.class));
		activity.shutterButton.performClick();
		ToastManager toasts = ToastManager.getInstance(activity.getMainLooper());
		assertTrue(toasts.isShowing());
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// The ringing state goes through Robolectric's telephony shadow; the toast must be gone
		// right after, with no looper idling in between.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "123");
		assertFalse(toasts.isShowing());
	}

	@Test
	public void idleTimeAfterAPictureCleansTheStorage() throws Exception {
		Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
		// The stray file gets no media row, unlike the picture shot next.
		File dir = new File(StorageUtils.getCameraDirectory(RuntimeEnvironment.getApplication()));
		dir.mkdirs();
		File leftover = new File(dir, "IMG_broken.jpg");
		assertTrue(leftover.createNewFile());
		CameraActivity activity = shoot(CameraActivityTest.start(Robolectric.buildActivity(CameraActivity.class)));
		// 100 ms of main-looper time lets the idle cleanup run after the shot: the new picture
		// keeps its thumbnail while the unregistered file is removed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertNotNull(activity.thumbnailView.getThumbnail());
		assertFalse(leftover.exists());
	}
}
