package com.valrafen.common;

import android.os.Handler;

import com.valrafen.info.AccountInfo;

/**
 * Unbinds the service account from the user on the app's server; the reply goes to the caller's handler.
 */
class UnbindThread extends Thread {
	final WeiboLoginManager owner;
	private final AccountInfo info;
	private final Handler handler;

	UnbindThread(WeiboLoginManager manager, AccountInfo info, Handler handler) {
		this.owner = manager;
		this.info = info;
		this.handler = handler;
	}

	@Override
	public void run() {
		AppUtils.updateBinding(info, handler, "1");
	}
}
