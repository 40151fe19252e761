package com.valrafen.common;

import android.content.Context;
import android.os.Handler;

import com.valrafen.info.AccountInfo;

/**
 * Logs in to the app's server with the second service's account.
 */
class ServiceLoginThread extends Thread {
	final Context context;
	private final AccountInfo info;
	private final Handler handler;

	ServiceLoginThread(Context context, AccountInfo info, Handler handler) {
		this.context = context;
		this.info = info;
		this.handler = handler;
	}

	@Override
	public void run() {
		AppUtils.login(info, handler, context);
	}
}
