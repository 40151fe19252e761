/*
 * Follows one user off the UI thread, then reports the outcome to the given handler as a what 1
 * message whose data holds "statues" and "gyuserid".
 */
package com.valrafen.friendlist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valrafen.common.AppUtils;

class FollowUserThread extends Thread {
	final FriendsProvider provider;
	private final Handler handler;
	private final String userId;

	FollowUserThread(FriendsProvider provider,
			Handler handler, String userId) {
		this.provider = provider;
		this.handler = handler;
		this.userId = userId;
	}

	@Override
	public void run() {
		Bundle data = new Bundle();
		Message msg = this.handler.obtainMessage();
		// 0 when AppUtils.follow returns true, 1 when it returns false.
		data.putInt("statues", AppUtils.follow(userId) ? 0 : 1);
		data.putString("gyuserid", userId);
		msg.setData(data);
		msg.what = 1;
		this.handler.sendMessage(msg);
	}
}
