package com.brarara.camera;

import android.os.Handler;
import android.os.Message;

/**
 * Message 10: the recorder reached its limit or failed, so the recording stops.
 */
class VideoHandler extends Handler {
	final VideoModule module;

	VideoHandler(VideoModule module) {
		this.module = module;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 10 && module.recording) {
			new VideoStopRunnable(module).run();
		}
	}
}
