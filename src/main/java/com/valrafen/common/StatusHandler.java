package com.valrafen.common;

import android.os.Handler;

/**
 * The manager's status handler; no message is sent to it.
 */
class StatusHandler extends Handler {
	final WeiboLoginManager owner;

	StatusHandler(WeiboLoginManager manager) {
		this.owner = manager;
	}
}
