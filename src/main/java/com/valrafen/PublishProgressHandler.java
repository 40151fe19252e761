/*
 * Reflects upload progress on PublishActivity: what -1 shows the upload failure message, 2 shows
 * the progress layout and 3 hides it. The failure case leaves the progress layout as it is, so a
 * separate 3 is needed to hide it.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.brarara.util.MessageHelper;

class PublishProgressHandler extends Handler {
	final PublishActivity activity;

	PublishProgressHandler(PublishActivity publishActivity) {
		this.activity = publishActivity;
	}

	public void handleMessage(Message msg) {
		if (msg.what == -1) {
			MessageHelper.getInstance().show(activity.getString(R.string.uploading_fail), Gravity.BOTTOM, 0, 20,
					activity.getBaseContext());
		}
		if (msg.what == 2) {
			activity.mProgressBar_layout.setVisibility(View.VISIBLE); // 显示进度条
		}
		if (msg.what == 3) {
			activity.mProgressBar_layout.setVisibility(View.GONE); // 隐藏进度条
		}
	}
}
