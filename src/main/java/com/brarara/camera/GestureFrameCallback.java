package com.brarara.camera;

import android.hardware.Camera;

/**
 * Hands one preview frame to the gesture thread and wakes it.
 */
class GestureFrameCallback implements Camera.PreviewCallback {
	final PhotoModule module;

	GestureFrameCallback(PhotoModule module) {
		this.module = module;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		GestureDetectThread thread = module.gestureThread;
		if (thread == null || data == null) {
			return;
		}
		synchronized (thread) {
			module.previewFrame = data;
			thread.notifyAll();
		}
	}
}
