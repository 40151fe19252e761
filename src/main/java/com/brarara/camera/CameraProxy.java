/*
 * Lets callers on other threads drive a camera whose calls run on the CameraThread's handler
 * thread. Each method turns its call into a handler message or a posted task that carries the
 * argument. Most methods then wait on the shared signal, which the handler side opens when it is
 * done. A few methods return at once without waiting. getParameters and startPreviewChecked read
 * their results from fields on the shared CameraThread after the wait.
 */
package com.brarara.camera;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.AutoFocusMoveCallback;
import android.hardware.Camera.ErrorCallback;
import android.hardware.Camera.FaceDetectionListener;
import android.hardware.Camera.OnZoomChangeListener;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.ShutterCallback;
import android.os.Build;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Forwards camera calls to the CameraThread's handler. Blocking calls close signal, post, then wait
 * until the handler thread opens it again, so they must not run on that thread. Closing before
 * posting keeps an earlier open from releasing this wait.
 */
public class CameraProxy {
	/**
	 * Shared with the handler thread: holds the camera, the signal, the handler and the result
	 * fields.
	 */
	final CameraThread manager;

	CameraProxy(CameraThread manager) {
		this.manager = manager;
		// Built only around a thread that already holds a camera; getCamera and TakePictureTask
		// use that camera directly.
		CameraHelper.assertTrue(manager.camera != null);
	}

	/**
	 * Returns the camera object itself, so calls made on it do not go through the handler thread.
	 */
	public Camera getCamera() {
		return manager.camera;
	}

	public void setDisplayOrientation(int degrees) {
		manager.signal.close();
		manager.handler.obtainMessage(13, degrees,
				0).sendToTarget();
		manager.signal.block();
	}

	/**
	 * Does not wait: this returns before the texture reaches the camera, and a blocking call made
	 * after it queues behind it on the same handler.
	 */
	public void setPreviewTexture(SurfaceTexture surfaceTexture) {
		manager.handler.obtainMessage(5, surfaceTexture)
				.sendToTarget();
	}

	public void autoFocus(AutoFocusCallback autoFocusCallback) {
		manager.signal.close();
		manager.handler.obtainMessage(10,
				autoFocusCallback).sendToTarget();
		manager.signal.block();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setAutoFocusMoveCallback(
			AutoFocusMoveCallback autoFocusMoveCallback) {
		manager.signal.close();
		manager.handler.obtainMessage(12,
				autoFocusMoveCallback).sendToTarget();
		manager.signal.block();
	}

	public void setErrorCallback(ErrorCallback errorCallback) {
		manager.signal.close();
		manager.handler.obtainMessage(18, errorCallback)
				.sendToTarget();
		manager.signal.block();
	}

	public void setFaceDetectionListener(FaceDetectionListener listener) {
		manager.signal.close();
		manager.handler.obtainMessage(15, listener)
				.sendToTarget();
		manager.signal.block();
	}

	public void setZoomChangeListener(OnZoomChangeListener listener) {
		manager.signal.close();
		manager.handler.obtainMessage(14, listener)
				.sendToTarget();
		manager.signal.block();
	}

	public void setParameters(Camera.Parameters params) {
		manager.signal.close();
		manager.handler.obtainMessage(19, params)
				.sendToTarget();
		manager.signal.block();
	}

	/**
	 * Blocks until the handler stores the parameters in manager.parameters and opens the signal,
	 * then takes that value and clears the field so it is not held between calls.
	 */
	public Camera.Parameters getParameters() {
		manager.signal.close();
		manager.handler.sendEmptyMessage(20);
		manager.signal.block();
		Camera.Parameters result = manager.parameters;
		manager.parameters = null;
		return result;
	}

	public void setPreviewCallback(PreviewCallback callback) {
		manager.signal.close();
		manager.handler
				.obtainMessage(8, callback)
				.sendToTarget();
		manager.signal.block();
	}

	public void takePicture(final ShutterCallback shutterCallback,
			final PictureCallback rawCallback,
			final PictureCallback postviewCallback,
			final PictureCallback jpegCallback) {
		manager.signal.close();
		// Posts a Runnable rather than a message; TakePictureTask opens the signal itself, also
		// after a failed capture.
		manager.handler.post(new TakePictureTask(this, shutterCallback, rawCallback,
				postviewCallback, jpegCallback));
		manager.signal.block();
	}

	public void setPreviewDisplay(SurfaceHolder holder) {
		manager.handler.obtainMessage(23, holder)
				.sendToTarget();
	}

	public void startPreview() {
		manager.signal.close();
		manager.handler.sendEmptyMessage(1);
		manager.signal.block();
	}

	/**
	 * Removing any still-queued message 21 first leaves only the newest parameters pending, so
	 * rapid calls apply once with the last value. Returns without waiting.
	 */
	public void setParametersDeferred(Camera.Parameters params) {
		manager.handler.removeMessages(21);
		manager.handler.obtainMessage(21, params)
				.sendToTarget();
	}

	public void setOneShotPreviewCallback(PreviewCallback callback) {
		manager.handler.obtainMessage(26, callback)
				.sendToTarget();
	}

	/**
	 * Works like startPreview but sends message 2, and after the wait it rethrows any IOException
	 * the handler left in manager.exception.
	 */
	public void startPreviewChecked() throws IOException {
		manager.signal.close();
		manager.handler.sendEmptyMessage(2);
		manager.signal.block();
		if (manager.exception != null) {
			throw manager.exception;
		}
	}

	public void stopPreview() {
		manager.signal.close();
		manager.handler.sendEmptyMessage(3);
		manager.signal.block();
	}

	public void release() {
		manager.signal.close();
		manager.handler.sendEmptyMessage(4);
		manager.signal.block();
	}

	public void requestPreviewFrame() {
		manager.handler.sendEmptyMessage(6);
	}

	public void startFaceDetection() {
		manager.signal.close();
		manager.handler.sendEmptyMessage(7);
		manager.signal.block();
	}

	public void cancelAutoFocus() {
		manager.signal.close();
		manager.handler.sendEmptyMessage(11);
		manager.signal.block();
	}

	public void stopFaceDetection() {
		manager.signal.close();
		manager.handler.sendEmptyMessage(16);
		manager.signal.block();
	}

	public void startSmoothZoom() {
		manager.signal.close();
		manager.handler.sendEmptyMessage(17);
		manager.signal.block();
	}

}
