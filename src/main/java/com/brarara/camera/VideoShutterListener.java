package com.brarara.camera;

import android.view.View;

/**
 * The video button starts a recording, or stops the running one.
 */
class VideoShutterListener implements View.OnClickListener {
	final VideoModule module;

	VideoShutterListener(VideoModule module) {
		this.module = module;
	}

	@Override
	public void onClick(View v) {
		if (module.recording) {
			module.handler.post(new VideoStopRunnable(module));
		} else {
			module.startRecording();
		}
	}
}
