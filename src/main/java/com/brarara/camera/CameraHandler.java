/*
 * Runs camera calls on the camera's looper thread, one call per message code sent by CameraProxy,
 * using the device held by the owning CameraThread. Results go back through the owner's fields:
 * parameters for code 20, and exception for codes 2, 5 and 23. Runtime failures are logged rather
 * than rethrown, so the handler goes on to later messages.
 */
package com.brarara.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Runs one camera call per message code on the CameraThread. After each blocking call it opens the
 * signal, also when the call throws, so the blocked caller always returns.
 */
class CameraHandler extends Handler {
	final CameraThread owner;

	CameraHandler(CameraThread owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// The device is read once per message; after code 4 it is null in the owner.
		Camera camera = owner.camera;
		try {
			switch (msg.what) {
			case 1:
				camera.startPreview();
				break;
			case 2:
				// Cleared first so that startPreviewChecked never rethrows the error of an earlier
				// start.
				owner.exception = null;
				try {
					camera.startPreview();
				} catch (RuntimeException e) {
					// Wrapped as IOException so that startPreviewChecked can report it as a
					// checked failure.
					owner.exception = new IOException(e.getMessage());
				}
				break;
			case 3:
				camera.stopPreview();
				break;
			case 4:
				camera.release();
				// Quitting the looper ends the thread, but the finally block still opens the
				// signal, so release() returns.
				owner.camera = null;
				owner.quit();
				break;
			case 5:
				try {
					camera.setPreviewTexture((SurfaceTexture) msg.obj);
				} catch (IOException e) {
					owner.exception = e;
				}
				break;
			case 6:
				camera.setOneShotPreviewCallback(owner.previewCallback);
				break;
			case 7:
				camera.startFaceDetection();
				break;
			case 8:
				// Kept in the owner so that code 6 can arm the same callback for one more frame.
				owner.previewCallback = (Camera.PreviewCallback) msg.obj;
				camera.setPreviewCallback(owner.previewCallback);
				break;
			case 10:
				camera.autoFocus((Camera.AutoFocusCallback) msg.obj);
				break;
			case 11:
				camera.cancelAutoFocus();
				break;
			case 12:
				camera.setAutoFocusMoveCallback((Camera.AutoFocusMoveCallback) msg.obj);
				break;
			case 13:
				camera.setDisplayOrientation(msg.arg1);
				break;
			case 14:
				camera.setZoomChangeListener((Camera.OnZoomChangeListener) msg.obj);
				break;
			case 15:
				camera.setFaceDetectionListener((Camera.FaceDetectionListener) msg.obj);
				break;
			case 16:
				camera.stopFaceDetection();
				break;
			case 17:
				// Zooms smoothly to the level already set in the device's current parameters.
				camera.startSmoothZoom(camera.getParameters().getZoom());
				break;
			case 18:
				camera.setErrorCallback((Camera.ErrorCallback) msg.obj);
				break;
			case 19:
			// Code 21 is the deferred form and makes the same call, but it leaves the signal
			// closed.
			case 21:
				camera.setParameters((Camera.Parameters) msg.obj);
				break;
			case 20:
				owner.parameters = camera.getParameters();
				break;
			case 23:
				try {
					camera.setPreviewDisplay((SurfaceHolder) msg.obj);
				} catch (IOException e) {
					owner.exception = e;
				}
				break;
			case 26:
				owner.previewCallback = (Camera.PreviewCallback) msg.obj;
				camera.setOneShotPreviewCallback(owner.previewCallback);
				break;
			default:
				break;
			}
		} catch (RuntimeException e) {
			// Any camera failure ends here; the caller learns of it only through owner.exception
			// where a case sets it.
			android.util.Log.e("CacheThread", "camera call " + msg.what + " failed", e);
		} finally {
			// the fire-and-forget calls leave the signal to the blocking call that may be waiting
			if (msg.what != 5 && msg.what != 6 && msg.what != 21 && msg.what != 23 && msg.what != 26) {
				owner.signal.open();
			}
		}
	}
}
