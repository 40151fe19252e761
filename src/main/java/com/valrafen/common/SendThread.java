package com.valrafen.common;

import com.valrafen.info.AccountInfo;

/**
 * Logs in to the app's server with the service account; the reply goes to the manager's result handler.
 */
class SendThread extends Thread {
	final WeiboLoginManager owner;
	private final AccountInfo info;

	SendThread(WeiboLoginManager manager, AccountInfo info) {
		this.owner = manager;
		this.info = info;
	}

	@Override
	public void run() {
		AppUtils.login(info, owner.ownResultHandler, owner.context);
	}
}
