/*
 * Shows the R.string.uploading_label_error text when a message with what -1 arrives; any other
 * message is ignored.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.brarara.util.MessageHelper;

class PublishErrorHandler extends Handler {
	final PublishActivity activity;

	PublishErrorHandler(PublishActivity publishActivity) {
		this.activity = publishActivity;
	}

	public void handleMessage(Message msg) {
		if (msg.what == -1) {
			MessageHelper.getInstance().show(activity.getString(R.string.uploading_label_error), Gravity.BOTTOM,
					0, 20, activity.getBaseContext());
		}
	}
}
