package com.brarara.camera;

import android.hardware.Camera;

/**
 * Each preview frame of a panorama capture goes to the module.
 */
class PanoramaFrameCallback implements Camera.PreviewCallback {
	final PanoramaModule module;

	PanoramaFrameCallback(PanoramaModule module) {
		this.module = module;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (module.captureState == 1 && data != null) {
			module.onFrame(data);
		}
	}
}
