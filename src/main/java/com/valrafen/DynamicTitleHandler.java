package com.valrafen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.brarara.util.MessageHelper;

/**
 * The sign-in result of a share from the titled page: the "result" text is shown; on success
 * (what 0) the share screen of the service ("type" 1 or 2) opens with the page and the popup
 * closes, as the share popup does once signed in.
 */
class DynamicTitleHandler extends Handler {
	final DynamicTitleActivity activity;

	DynamicTitleHandler(DynamicTitleActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		MessageHelper.getInstance().show(msg.getData().getString("result"), Gravity.BOTTOM, 0, 20,
				activity.getBaseContext());
		int type = msg.getData().getInt("type");
		if (msg.what != 0 || (type != 1 && type != 2)) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("photoid", activity.pageTitle);
		bundle.putInt("type", 1);
		if (type == 2) {
			bundle.putString("photourl", activity.pageUrl);
		}
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(activity, type == 1 ? SinaShareActivity.class : TencentShareActivity.class);
		activity.startActivity(intent);
		activity.popupMenu.dismiss();
	}
}
