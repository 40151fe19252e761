/*
 * Turns the save thread's result codes into the module's closing message. Each of 2, 3 and 5 calls
 * onSaveDone with its own text.
 */
package com.brarara.camera;

import android.os.Handler;
import android.os.Message;

/**
 * The save thread's outcome: 2 nothing captured, 3 the stitch failed, 5 saved.
 */
class PanoramaHandler extends Handler {
	final PanoramaModule module;

	PanoramaHandler(PanoramaModule module) {
		this.module = module;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			module.onSaveDone(R.string.panorama_empty);
			break;
		case 3:
			module.onSaveDone(R.string.panorama_failed);
			break;
		case 5:
			module.onSaveDone(R.string.panorama_saved);
			break;
		// Any other code is dropped without a message.
		default:
			break;
		}
	}
}
