/*
 * Runs a picture capture on the camera's handler thread and releases the caller of
 * CameraProxy.takePicture when the capture call returns.
 */
package com.brarara.camera;

import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;

/**
 * Runs on the handler thread for CameraProxy.takePicture.
 */
class TakePictureTask implements Runnable {
	final CameraProxy owner;
	private final ShutterCallback shutterCallback;
	private final PictureCallback rawCallback;
	private final PictureCallback postviewCallback;
	private final PictureCallback jpegCallback;

	TakePictureTask(CameraProxy owner, ShutterCallback shutterCallback,
			PictureCallback rawCallback, PictureCallback postviewCallback,
			PictureCallback jpegCallback) {
		this.owner = owner;
		this.shutterCallback = shutterCallback;
		this.rawCallback = rawCallback;
		this.postviewCallback = postviewCallback;
		this.jpegCallback = jpegCallback;
	}

	public void run() {
		// A RuntimeException from takePicture is caught so the signal below still opens; without
		// it the blocked caller would never be released.
		try {
			owner.manager.camera.takePicture(shutterCallback, rawCallback,
					postviewCallback, jpegCallback);
		} catch (RuntimeException e) {
		}

		owner.manager.signal.open();
	}
}
