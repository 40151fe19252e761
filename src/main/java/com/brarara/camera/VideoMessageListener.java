/*
 * Forwards every video event from the camera controller to the module's handler as message code
 * 10.
 */
package com.brarara.camera;

class VideoMessageListener implements VideoEventListener {
	final VideoModule module;

	VideoMessageListener(VideoModule module) {
		this.module = module;
	}

	@Override
	public void onVideoEvent(CameraController controller) {
		this.module.handler.sendEmptyMessage(10);
	}
}
