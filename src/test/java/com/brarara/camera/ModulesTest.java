/*
 * Starts the camera screen in photo mode and drives the video and panorama modules through its
 * buttons. The video tests check that a recording starts, stops, is written and registered in
 * FakeMediaProvider, that it survives a camera switch, and that the flash and settings buttons act
 * on the video module. The panorama tests hand in preview frames through the camera shadow, giving
 * real time to the module's own thread, then poll until the shutter is enabled again before
 * reading the toast and the saved row.
 */
package com.brarara.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

/**
 * Video recording and panorama, started from the camera screen's controls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModulesTest {
	private FakeMediaProvider media;
	private CameraActivity activity;

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh provider and a freshly started screen.
		media = Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
		activity = CameraActivityTest.start(Robolectric.buildActivity(CameraActivity.class));
	}

	/**
	 * Advances the main looper's clock by ms and runs whatever falls due.
	 */
	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void aVideoIsRecordedAndKept() throws Exception {
		// The first press of the video shutter only switches to the video module and starts its
		// preview; the second starts recording and the third stops it.
		activity.videoShutterButton.performClick();
		VideoModule video = activity.videoModule;
		assertNotNull(video);
		assertTrue(shadowOf(video.cameraDevice.getCamera()).isPreviewing());
		activity.videoShutterButton.performClick();
		assertTrue(video.recording);
		ShadowMediaRecorder recorder = Shadow.extract(video.recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		File file = video.videoFile;
		activity.videoShutterButton.performClick();
		// Lets the stop complete on the main looper before its results are checked.
		idle(100);
		assertFalse(video.recording);
		assertNull(video.recorder);
		assertTrue(file.exists());
		boolean kept = false;
		for (ContentValues row : media.rows.values()) {
			// The video counts as kept when some row's DATA column holds its absolute path.
			kept |= file.getAbsolutePath().equals(row.getAsString(MediaStore.Video.Media.DATA));
		}
		assertTrue(kept);
	}

	@Test
	public void switchingCameraWhileRecordingKeepsTheVideoAndOpensTheOther() throws Exception {
		activity.videoShutterButton.performClick();
		VideoModule video = activity.videoModule;
		Camera back = video.cameraDevice.getCamera();
		activity.videoShutterButton.performClick();
		File file = video.videoFile;
		// The switch button is enabled by hand so that the click goes through during the
		// recording.
		activity.switchCameraButton.setEnabled(true);
		activity.switchCameraButton.performClick();
		// Switching ends the recording with its file intact, moves to camera 1, releases the back
		// camera and starts the preview on the new one.
		assertFalse(video.recording);
		assertTrue(file.exists());
		assertEquals(1, video.cameraId);
		assertTrue(shadowOf(back).isReleased());
		assertTrue(shadowOf(video.cameraDevice.getCamera()).isPreviewing());
	}

	@Test
	public void theFlashButtonLightsTheVideoAsATorch() {
		activity.videoShutterButton.performClick();
		Camera camera = activity.videoModule.cameraDevice.getCamera();
		View root = activity.getWindow().getDecorView();
		activity.flashModeView.performClick();
		root.findViewWithTag("on").performClick();
		// In video mode "on" is applied as torch, stays torch once recording starts, and "off"
		// clears it.
		assertEquals("torch", camera.getParameters().getFlashMode());
		activity.videoShutterButton.performClick();
		assertEquals("torch", camera.getParameters().getFlashMode());
		activity.flashModeView.performClick();
		root.findViewWithTag("off").performClick();
		assertEquals("off", camera.getParameters().getFlashMode());
	}

	@Test
	public void theSettingsButtonShowsTheVideoSettingsPopup() {
		activity.videoShutterButton.performClick();
		activity.settingsButton.performClick();
		View popup = activity.videoModule.settingsPopup;
		assertNotNull(popup.getParent());
		assertEquals(View.VISIBLE, popup.getVisibility());
		// The popup comes from the video module; the activity's own popup request stays unset.
		assertFalse(activity.settingPopupRequested);
		activity.videoModule.settingsController.onPopupDismissed(true);
		assertEquals(View.GONE, popup.getVisibility());
	}

	private void frames(PanoramaModule panorama, int count, int length) throws Exception {
		// Real time first, so the camera thread can take its posted call before frames are handed
		// in.
		Thread.sleep(200);
		for (int i = 0; i < count; i++) {
			// Each frame is an all-zero buffer of the given length, delivered through the preview
			// callback.
			shadowOf(panorama.cameraDevice.getCamera()).invokePreviewCallback(new byte[length]);
		}
	}

	private void awaitSave(PanoramaModule panorama) throws Exception {
		// Up to 100 rounds of 50 ms real sleep plus 10 ms of looper time, about five seconds in
		// all, until the save re-enables the shutter.
		for (int i = 0; i < 100 && !activity.shutterButton.isEnabled(); i++) {
			Thread.sleep(50);
			idle(10);
		}
		assertTrue(activity.shutterButton.isEnabled());
	}

	@Test
	public void aPanoramaCollectsFramesThenIsStitchedAndSaved() throws Exception {
		activity.switchToPanorama();
		PanoramaModule panorama = activity.panoramaModule;
		activity.shutterButton.performClick();
		// A capture state of 1 while frames are collected, 0 once the capture has stopped.
		assertEquals(1, panorama.captureState);
		Camera.Size size = panorama.previewSize;
		// One NV21 frame of the preview size takes width × height × 3/2 bytes, 115200 for 320x240.
		frames(panorama, 4, size.width * size.height * 3 / 2);
		// Four frames out of eight give 50 percent, 12.5 per frame.
		assertEquals(50, panorama.progressView.getProgress());
		// the eighth frame is a full turn: the capture stops by itself
		frames(panorama, 4, size.width * size.height * 3 / 2);
		assertEquals(0, panorama.captureState);
		awaitSave(panorama);
		assertEquals(activity.getString(R.string.panorama_saved), ShadowToast.getTextOfLatestToast());
		ContentValues row = media.rows.values().iterator().next();
		// The stitched picture is as wide as eight frames side by side.
		assertEquals(Integer.valueOf(size.width * 8), row.getAsInteger(MediaStore.Images.ImageColumns.WIDTH));
		assertEquals(View.GONE, panorama.progressView.getVisibility());
	}

	@Test
	public void anEmptyCaptureAnUnwritablePictureAndAFailedStitchSaySo() throws Exception {
		activity.switchToPanorama();
		PanoramaModule panorama = activity.panoramaModule;
		// Two presses with no frame in between stop a capture that has nothing to stitch.
		activity.shutterButton.performClick();
		activity.shutterButton.performClick();
		awaitSave(panorama);
		assertEquals(activity.getString(R.string.panorama_empty), ShadowToast.getTextOfLatestToast());

		// the chosen storage is no folder: the stitched picture can't be written
		CameraPrefs.putString(activity, "pref_camera_storage_key", File.createTempFile("card", "").getPath());
		activity.shutterButton.performClick();
		frames(panorama, 8, panorama.previewSize.width * panorama.previewSize.height * 3 / 2);
		awaitSave(panorama);
		assertEquals(activity.getString(R.string.panorama_failed), ShadowToast.getTextOfLatestToast());

		activity.shutterButton.performClick();
		// a frame shorter than the preview size does not stitch
		frames(panorama, 1, 100);
		activity.shutterButton.performClick();
		awaitSave(panorama);
		assertEquals(activity.getString(R.string.panorama_failed), ShadowToast.getTextOfLatestToast());
		// None of the three failures left a row.
		assertTrue(media.rows.isEmpty());
	}
}
