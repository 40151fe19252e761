package com.valrafen.common;

import android.os.Handler;

import com.valrafen.info.AccountInfo;

/**
 * Binds ("0") or unbinds ("1") the second service's account on the app's server.
 */
class ServiceBindThread extends Thread {
	final AccountInfo info;
	private final Handler handler;
	private final String isdelete;

	ServiceBindThread(AccountInfo info, Handler handler, String isdelete) {
		this.info = info;
		this.handler = handler;
		this.isdelete = isdelete;
	}

	@Override
	public void run() {
		AppUtils.updateBinding(info, handler, isdelete);
	}
}
