package com.valrafen.common;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the progress text of the sign-in steps (msg.obj) in the manager's dialog.
 */
class MessageHandler extends Handler {
	final WeiboLoginManager owner;

	MessageHandler(WeiboLoginManager manager) {
		this.owner = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		if (owner.progressDialog != null) {
			owner.progressDialog.setMessage((String) msg.obj);
			owner.progressDialog.show();
		}
	}
}
