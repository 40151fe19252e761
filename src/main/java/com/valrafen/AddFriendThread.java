package com.valrafen;

import com.valrafen.common.AppUtils;

/**
 * Follows the friend on the server: the handler gets what 0 when done, 1 when refused.
 */
class AddFriendThread extends Thread {
	final FriendHomeActivity activity;

	AddFriendThread(FriendHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(AppUtils.follow(activity.FriendId) ? 0 : 1);
	}
}
