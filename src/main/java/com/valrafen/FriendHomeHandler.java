package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.brarara.util.MessageHelper;

/**
 * Answers AddFriendThread. what 0: the friend is followed, so the button is relabeled to edit
 * the remark and the caller gets result code 10. what 1: failure toast.
 */
class FriendHomeHandler extends Handler {

	final FriendHomeActivity activity;

	FriendHomeHandler(FriendHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.mRemark_btn.setText(activity.getString(R.string.friend_remark_alter));
			activity.setResult(10);
		}
		if (msg.what == 1) {
			MessageHelper
					.getInstance()
					.show(activity.getString(R.string.request_fail),
							Gravity.BOTTOM, 0, 20,
							activity.getBaseContext());
		}
	}

}
