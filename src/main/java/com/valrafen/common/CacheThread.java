/*
 * Parses the cached friends-timeline JSON into distinct users, publishes them as
 * WeiboLoginManager.userCache, then clears the fetching flag.
 */
package com.valrafen.common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fills WeiboLoginManager.userCache with the distinct users of the fetched friends timeline.
 */
class CacheThread extends Thread {
	final FriendsFetchListener listener;

	CacheThread(FriendsFetchListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		ArrayList users = new ArrayList();
		ArrayList ids = new ArrayList();
		try {
			JSONArray statuses = new org.json.JSONObject(WeiboLoginManager.cachedJson).getJSONArray("statuses");
			for (int i = 0; i < statuses.length(); i++) {
				FriendInfo user = WeiboLoginManager.parseUser(statuses.getJSONObject(i).getString("user"));
				// ids holds the idStr values already taken, so a user with several statuses is
				// listed once, at their first status.
				if (user != null && !ids.contains(user.idStr)) {
					ids.add(user.idStr);
					users.add(user);
				}
			}
			WeiboLoginManager.userCache = users;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Cleared whether or not parsing succeeds; after a JSON error userCache keeps its previous
		// list.
		WeiboLoginManager.fetching = false;
	}
}
