package com.valrafen.common;

import com.valrafen.info.AccountInfo;

/**
 * Binds the service account to the logged-in user on the app's server.
 */
class PublishThread extends Thread {
	final WeiboLoginManager owner;
	private final AccountInfo info;

	PublishThread(WeiboLoginManager manager, AccountInfo info) {
		this.owner = manager;
		this.info = info;
	}

	@Override
	public void run() {
		AppUtils.updateBinding(info, owner.ownResultHandler, "0");
	}
}
