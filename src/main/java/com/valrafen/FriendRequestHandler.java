/*
 * Reports the outcome of friend actions on the contact list. what 0 is an invitation sent to an
 * account, and what 1 is an add-friend request by user id. In both cases a "statues" of 0 means
 * success: backController's entry is updated and the list is redrawn before the toast.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.brarara.util.MessageHelper;

class FriendRequestHandler extends Handler {

	final AddFriendQQActivity activity;

	FriendRequestHandler(AddFriendQQActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			int statues = msg.getData().getInt("statues");
			String account = msg.getData().getString("account");
			String message;
			if (statues == 0) {
				activity.backController.markInvited(account);				
				// Redraws the visible rows so the entry's new state shows at once.
				activity.listView.invalidateViews();
				message = account + "邀请已发送！";
			} else {
				message = account + "邀请失败！";
			}
			MessageHelper.getInstance().show(message, Gravity.BOTTOM, 0, 20,
					activity.getBaseContext());
		} else if (msg.what == 1) {
			int statues = msg.getData().getInt("statues");
			String gyuserid = msg.getData().getString("gyuserid");
			String message;
			if (statues == 0) {
				activity.backController.markAvailable(gyuserid);
				activity.listView.invalidateViews();
				message = "添加好友成功！";
			} else {
				message = "添加好友失败！";
			}
			MessageHelper.getInstance().show(message, Gravity.BOTTOM, 0, 20,
					activity.getBaseContext());
		}
	}

}
