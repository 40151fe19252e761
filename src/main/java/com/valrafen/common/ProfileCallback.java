package com.valrafen.common;

import android.os.Handler;

/**
 * Built at logout with the caller's handler and not used further.
 */
class ProfileCallback {
	final WeiboLoginManager owner;
	private final Handler handler;

	ProfileCallback(WeiboLoginManager manager, Handler handler) {
		this.owner = manager;
		this.handler = handler;
	}
}
