package com.brarara.camera;

import android.hardware.Camera;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;

/**
 * The looper thread that owns the camera. CameraProxy posts each camera call to handler by
 * message code; the handler runs it on this thread and opens signal when done.
 */
class CameraThread extends HandlerThread {
	Camera camera;
	final ConditionVariable signal = new ConditionVariable();
	final Handler handler;
	Camera.Parameters parameters;
	IOException exception;
	Camera.PreviewCallback previewCallback;

	CameraThread() {
		super("CameraCacheThread");
		start();
		handler = new CameraHandler(this, getLooper());
	}

}
