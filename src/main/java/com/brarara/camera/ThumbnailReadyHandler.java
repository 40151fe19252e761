package com.brarara.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 1 carries a new Thumbnail to the activity on the UI thread.
 */
class ThumbnailReadyHandler extends Handler {
	final CameraActivity activity;

	ThumbnailReadyHandler(CameraActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.setThumbnail((Thumbnail) msg.obj);
		}
	}
}
