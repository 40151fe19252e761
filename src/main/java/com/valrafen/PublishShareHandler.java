/*
 * Handles weibo authorization results on the publish screen, keyed by the bundle's "type" of 1 or
 * 2. On success (what 0) it gives that share button its active background and sets isSinaShare or
 * isTencentShare; on failure it shows the result text. This handler only ever sets those flags to
 * true.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.brarara.util.MessageHelper;

class PublishShareHandler extends Handler {
	final PublishActivity activity;

	PublishShareHandler(PublishActivity publishActivity) {
		this.activity = publishActivity;
	}

	public void handleMessage(Message msg) {
		String result = msg.getData().getString("result");
		switch (msg.getData().getInt("type")) {
		case 1:
			if (msg.what == 0) {
				activity.sina_share_btn
						.setBackgroundResource(R.drawable.login_sina_do);
				activity.isSinaShare = true;
			} else {
				MessageHelper.getInstance().show(result, Gravity.BOTTOM, 0, 20, activity.getBaseContext());
			}
			break;
		case 2:
			if (msg.what == 0) {
				activity.tencent_share_btn
						.setBackgroundResource(R.drawable.login_qqt_do);
				activity.isTencentShare = true;
			} else {
				MessageHelper.getInstance().show(result, Gravity.BOTTOM, 0, 20, activity.getBaseContext());
			}
			break;
		default:
			break;
		}
	}
}
