package com.valrafen.common;

import android.os.Handler;

import com.c.a.a.a.h;
import com.c.a.a.j;

/**
 * Result of a picture posted to the service: what 0 on success, -1 on error.
 */
class UploadListener implements h {
	final WeiboLoginManager owner;
	private final Handler handler;

	UploadListener(WeiboLoginManager manager, Handler handler) {
		this.owner = manager;
		this.handler = handler;
	}

	@Override
	public void a(j error) {
		error.printStackTrace();
		handler.sendEmptyMessage(-1);
	}

	@Override
	public void a(String response) {
		handler.sendEmptyMessage(0);
	}
}
