/*
 * Completes the Sina share screen's upload. A what of 0 calls shareToSina, hides the progress
 * layout, shows the success message and closes the screen; a what of -1 hides the layout and shows
 * the failure message, leaving the screen open for another try.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.brarara.util.MessageHelper;

class SinaShareHandler extends Handler {
	final SinaShareActivity activity;

	SinaShareHandler(SinaShareActivity sinaShareActivity) {
		this.activity = sinaShareActivity;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 0)// 发送成功
		{
			activity.shareToSina();
			activity.layout.setVisibility(View.INVISIBLE);
			MessageHelper.getInstance().show(activity.getString(R.string.uploading_label_success), Gravity.BOTTOM, 0, 20,
					activity.getBaseContext());
			activity.finish();
		}

		if (msg.what == -1) {
			activity.layout.setVisibility(View.INVISIBLE);
			MessageHelper.getInstance().show(activity.getString(R.string.uploading_label_failure), Gravity.BOTTOM, 0, 20,
					activity.getBaseContext());
		}
	}
}
