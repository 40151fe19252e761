/*
 * Starts the camera screen under Robolectric and checks its preview, open failure, driver error,
 * pause and resume against the camera shadow. The static helpers awaitStart and start are shared
 * with CaptureTest: a test builds an ActivityController, runs it through setup, then waits for the
 * module's camera start thread before it reads any state.
 */
package com.brarara.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The camera screen starts, shows its preview and handles failures, errors, pause and resume.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {

	/** Waits for the start thread and runs what it posted. */
	static void awaitStart(PhotoModule module) throws InterruptedException {
		// The camera is opened on its own thread, which can be null when none was started; it is
		// joined for at most 10 s, then the main looper is idled so work that thread posted runs
		// before the test reads state.
		Thread thread = module.cameraStartThread;
		if (thread != null) {
			thread.join(10000);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static CameraActivity start(ActivityController<CameraActivity> controller) throws InterruptedException {
		// setup() takes the activity through create, start and resume; the camera start thread is
		// then awaited.
		CameraActivity activity = controller.setup().get();
		awaitStart(activity.photoModule);
		return activity;
	}

	private static Camera camera(PhotoModule module) {
		return module.cameraDevice.getCamera();
	}

	@Test
	public void startOpensTheCameraAndShowsThePreview() throws Exception {
		CameraActivity activity = start(Robolectric.buildActivity(CameraActivity.class));
		PhotoModule module = activity.photoModule;
		assertNotNull(module.cameraDevice);
		assertTrue(shadowOf(camera(module)).isPreviewing());
		assertEquals(PhotoModule.IDLE, module.cameraState);
		// The preview is drawn on the module's own surface holder.
		assertEquals(module.surfaceHolder, shadowOf(camera(module)).getPreviewDisplay());
		assertTrue(activity.shutterButton.isEnabled());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.control_bar).getVisibility());
	}

	@Test
	public void openFailureShowsTheErrorAndItsButtonFinishes() throws Exception {
		ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class);
		// The activity object is taken before setup, so the preference below is written before the
		// camera is opened.
		CameraActivity activity = controller.get();
		// the camera of the stored id does not open
		CameraPrefs.putString(org.robolectric.RuntimeEnvironment.getApplication(), "pref_camera_id_key", "7");
		start(controller);
		assertTrue(activity.photoModule.openFailed);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals(activity.getString(R.string.cannot_connect_camera),
				shadowOf(dialog).getMessage().toString());
		// Pressing the dialog's neutral button, then running the looper, finishes the activity.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void driverErrorStopsAndReleasesTheCamera() throws Exception {
		CameraActivity activity = start(Robolectric.buildActivity(CameraActivity.class));
		PhotoModule module = activity.photoModule;
		Camera camera = camera(module);
		// Sends a driver error straight to the module's listener; the module must stop the
		// preview, release the camera, drop its device, set cameraErrorState to 1 and show a
		// dialog.
		new CameraErrorListener(module).onError(-12, camera);
		assertFalse(shadowOf(camera).isPreviewing());
		assertTrue(shadowOf(camera).isReleased());
		assertNull(module.cameraDevice);
		assertEquals(1, activity.cameraErrorState);
		assertNotNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void pauseReleasesAndResumeReopensTheCamera() throws Exception {
		ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class);
		CameraActivity activity = start(controller);
		Camera first = camera(activity.photoModule);
		controller.pause();
		// Pausing releases the camera and clears cameraDevice; resuming starts a new start thread,
		// so that thread is awaited again.
		assertTrue(shadowOf(first).isReleased());
		assertNull(activity.photoModule.cameraDevice);
		controller.resume();
		awaitStart(activity.photoModule);
		Camera second = camera(activity.photoModule);
		// A reference check: resume opened a new Camera and did not reuse the released one.
		assertTrue(second != first);
		assertTrue(shadowOf(second).isPreviewing());
	}
}
