/*
 * Applies a page title posted from the web chrome client on the UI thread. When offline it blanks
 * the title. When online it stores the title as pageTitle, which the share screens send, and shows
 * it.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;

import com.valrafen.common.AppUtils;

class TitleHandler extends Handler {

	final DynamicTitleActivity activity;

	TitleHandler(DynamicTitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case R.id.activity_index_action_bar_title:
			if (AppUtils.getNetworkType(activity.getBaseContext()) == null) {
				activity.titleView.setText("");
			} else {
				activity.pageTitle = (String) msg.obj;
				activity.titleView.setText((String) msg.obj);
			}
			break;
		}
	}
}
