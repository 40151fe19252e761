package com.valrafen.common;

import com.c.a.a.a_2;
import com.c.a.a.b_2;
import com.valrafen.R;

/**
 * Exchanges the authorisation code for a token, keeps it and goes on to the profile.
 */
class AccessTokenFetcher extends Thread {
	final WeiboLoginManager owner;
	private final String code;

	AccessTokenFetcher(WeiboLoginManager manager, String code) {
		this.owner = manager;
		this.code = code;
	}

	@Override
	public void run() {
		a_2 token = b_2.a(code);
		if (token == null) {
			owner.sendResult(-1, owner.context.getString(R.string.gettingProfileError));
			return;
		}
		WeiboLoginManager.accessToken = token;
		WeiboLoginManager.saveToken(owner.context, token);
		owner.requestProfile();
	}
}
