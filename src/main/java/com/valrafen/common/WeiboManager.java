package com.valrafen.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valrafen.info.AccountInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stub.signin.SignInService;

/**
 * The second social sign-in service: its token is kept in the prefs "com_second_service", the account's
 * friends in friendList. Logging in, binding and unbinding run against the app's server like
 * WeiboLoginManager's, with "type" 2 in the replies.
 */
public class WeiboManager {
	public static ArrayList friendList = new ArrayList();
	private static WeiboManager instance;

	public static WeiboManager getInstance() {
		if (instance == null)
			instance = new WeiboManager();
		return instance;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com_second_service", Context.MODE_PRIVATE);
	}

	/** Whether the service has authorised the app; the friends are loaded on the first check. */
	public boolean ensureAuthorized(Context context) {
		String token = prefs(context).getString("token", null);
		if (token == null)
			return false;
		try {
			SignInService.SECOND.owner(token);
			if (friendList.isEmpty())
				loadFriends(token);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/** Authorises the app and returns the service account, or null when the service refuses. */
	private AccountInfo authorize(Context context) {
		String token = SignInService.SECOND.token(SignInService.SECOND.authorize());
		try {
			JSONObject user = SignInService.SECOND.user(token);
			prefs(context).edit().putString("token", token).commit();
			friendList.clear();
			loadFriends(token);
			AccountInfo info = new AccountInfo();
			info.type = 2;
			info.account = user.getString("idstr");
			info.nickname = user.getString("screen_name");
			info.sex = "m".equals(user.getString("gender")) ? "男" : "女";
			info.avatarUrl = user.getString("profile_image_url");
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void loadFriends(String token) throws JSONException {
		JSONArray friends = SignInService.SECOND.friends(token);
		ArrayList list = new ArrayList();
		for (int i = 0; i < friends.length(); i++) {
			JSONObject friend = friends.getJSONObject(i);
			AccountInfo ai = new AccountInfo();
			ai.type = 2;
			ai.account = friend.getString("screen_name");
			ai.nickname = friend.getString("screen_name");
			ai.sex = "m".equals(friend.getString("gender")) ? "男" : "女";
			ai.avatarUrl = friend.getString("profile_image_url");
			list.add(ai);
		}
		friendList = list;
	}

	/** Logs in to the app with the service account. */
	public void login(Context context, Handler handler) {
		AccountInfo info = authorize(context);
		if (info == null) {
			reply(handler, -1, "");
		} else {
			// a server without the user's own avatar keeps the service's, as for the first service
			UserSession.avatarUrl = info.avatarUrl;
			new ServiceLoginThread(context, info, handler).start();
		}
	}

	/** Authorises the service again and binds it to the logged-in user. */
	public void relogin(Context context, Handler handler) {
		AccountInfo info = authorize(context);
		if (info == null)
			reply(handler, -1, "");
		else
			new ServiceBindThread(info, handler, "0").start();
	}

	/** Unbinds the service from the logged-in user and drops its authorisation. */
	public void unbind(Context context, Handler handler) {
		AccountInfo info = new AccountInfo();
		info.type = 2;
		try {
			info.account = SignInService.SECOND.user(prefs(context).getString("token", "")).getString("idstr");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		logout(context);
		new ServiceBindThread(info, handler, "1").start();
	}

	public void logout(Context context) {
		SignInService.SECOND.revoke(prefs(context).getString("token", ""));
		prefs(context).edit().clear().commit();
		friendList = new ArrayList();
	}

	/** Invites a friend of the service by a status that names them. */
	public void sendInvite(Context context, String account) {
		try {
			SignInService.SECOND.post(prefs(context).getString("token", ""), "@" + account + " "
					+ ApiUrls.inviteSmsPrefix + ApiUrls.inviteSmsSuffix, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Posts a status with a picture (file path or URL): what 0 to the handler, or -1. */
	public void publishTencent(Context context, String text, String picture, Handler handler) {
		try {
			// the share screen hands the picture's URL encoded, as the service's API takes it
			SignInService.SECOND.post(prefs(context).getString("token", ""), text, Uri.decode(picture));
			reply(handler, 0, "");
		} catch (JSONException e) {
			reply(handler, -1, e.getMessage());
		}
	}

	static void reply(Handler handler, int what, String result) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putCharSequence("result", result);
		data.putInt("type", 2);
		msg.setData(data);
		msg.what = what;
		handler.sendMessage(msg);
	}
}
