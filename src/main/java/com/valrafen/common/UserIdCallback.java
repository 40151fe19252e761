/*
 * Handles the service's reply to a uid request: a parsed uid is stored statically in
 * WeiboLoginManager before the user profile is requested, and a service error or a reply without
 * "uid" reports result -1 with the profile error text.
 */
package com.valrafen.common;

import com.c.a.a.a.h;
import com.c.a.a.j;
import com.valrafen.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the uid the service answers and asks for that user's profile.
 */
class UserIdCallback implements h {
	final WeiboLoginManager owner;

	UserIdCallback(WeiboLoginManager manager) {
		this.owner = manager;
	}

	@Override
	public void a(j error) {
		error.printStackTrace();
		owner.sendResult(-1, owner.context.getString(R.string.gettingProfileError));
	}

	@Override
	public void a(String response) {
		try {
			WeiboLoginManager.uid = new JSONObject(response).getString("uid");
			owner.requestUserProfile();
		} catch (JSONException e) {
			e.printStackTrace();
			owner.sendResult(-1, owner.context.getString(R.string.gettingProfileError));
		}
	}
}
