package com.brarara.camera;

/**
 * Told by the mosaic engine how far the camera has turned since the capture began.
 */
interface MosaicProgressListener {
	void onProgress(int rotation);
}
