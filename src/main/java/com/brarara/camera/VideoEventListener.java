package com.brarara.camera;

/**
 * Told when the recorder reports an event that ends the recording.
 */
interface VideoEventListener {
	void onVideoEvent(CameraController controller);
}
