package com.valrafen;

import android.os.Handler;
import android.os.Message;

/**
 * The daily update check of the publish screen: what 0 carries the download url of a newer
 * version and shows the notice dialog; "up to date" (1) and errors (2) show nothing.
 */
class UpdateCheckHandler extends Handler {
	final PublishActivity activity;

	UpdateCheckHandler(PublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.showExitDialog((String) msg.obj);
		}
	}
}
