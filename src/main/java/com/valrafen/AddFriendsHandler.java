/*
 * Handles result messages on the activity's thread. For message types 1 and 2 it restarts the
 * activity on its current tab and then shows the message's result text at the bottom of the
 * screen; any other type is ignored.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.brarara.util.MessageHelper;

class AddFriendsHandler extends Handler {
	final AddFriendsActivity activity;

	AddFriendsHandler(AddFriendsActivity addFriendsActivity) {
		this.activity = addFriendsActivity;
	}

	public void handleMessage(Message msg) {
		String result = msg.getData().getString("result");
		// The type is read from the bundle, not from msg.what; a missing key reads as 0 and falls
		// through to default.
		switch (msg.getData().getInt("type")) {
		case 1:
			activity.restartWithCurrentTab();
			if (msg.what == 0) {
				MessageHelper.getInstance().show(result, Gravity.BOTTOM, 0, 20, activity.getBaseContext());
			} else {
				MessageHelper.getInstance().show(result, Gravity.BOTTOM, 0, 20, activity.getBaseContext());
			}
			break;
		case 2:
			activity.restartWithCurrentTab();
			if (msg.what == 0) {
				MessageHelper.getInstance().show(result, Gravity.BOTTOM, 0, 20, activity.getBaseContext());
			} else {
				MessageHelper.getInstance().show(result, Gravity.BOTTOM, 0, 20, activity.getBaseContext());
			}
			break;
		default:
			break;
		}
	}
}
