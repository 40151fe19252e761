/*
 * Serves the friend list already held in WeiboManager.friendList as one sorted page; user checks
 * run on FriendCheckThread and invites go through WeiboManager.
 */
package com.valrafen.friendlist;

import android.content.Context;
import android.os.Handler;

import com.valrafen.common.AppUtils;
import com.valrafen.common.WeiboManager;

import java.util.ArrayList;

public class CachedFriendsProvider implements DataProvider {
	Context context;

	public CachedFriendsProvider(Context context) {
		this.context = context;
	}

	/**
	 * Ignores start and max and returns the whole shared list, sorted in place by
	 * AppUtils.sortList, with total set to its size.
	 */
	@Override
	public PageResult loadFriends(int start, int max, ResultListener listener) {
		ArrayList friendList = WeiboManager.friendList;

		PageResult Paper = new PageResult();

		AppUtils.sortList(friendList, 0);
		Paper.total = friendList.size();
		Paper.items = friendList;
		return Paper;
	}

	/**
	 * Returns false at once; the result reaches handler later, from FriendCheckThread.
	 */
	@Override
	public boolean checkUser(String gyuserid, Handler handler) {
		new FriendCheckThread(this, handler, gyuserid).start();
		return false;
	}

	@Override
	public boolean sendInvite(String details, Handler handler) {
		WeiboManager.getInstance().sendInvite(context, details);
		return true;
	}
}
