package com.valrafen.common;

import android.os.Bundle;

import com.c.a.a.AuthorizationListener;

/**
 * The user allowed the app: the authorisation code is exchanged for a token off the UI thread.
 */
class AuthListener implements AuthorizationListener {
	final WeiboLoginManager owner;

	AuthListener(WeiboLoginManager manager) {
		this.owner = manager;
	}

	@Override
	public void onComplete(Bundle values) {
		owner.startTask(values.getString("code"));
	}
}
