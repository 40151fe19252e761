/*
 * Handles the back button on the scroll layout screen: when the screen was opened with from equal
 * to "Logo", it first starts MainActivity, and it always finishes itself.
 */
package com.valrafen;

import android.content.Intent;
import android.view.View;

class ScrollLayoutClickListener implements android.view.View.OnClickListener {
	final ScrollLayoutActivity activity;

	ScrollLayoutClickListener(ScrollLayoutActivity scrollLayoutActivity) {
		this.activity = scrollLayoutActivity;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_back_button:
			if (activity.from.equals("Logo")) {
				Intent intent = new Intent();
				intent.setClass(activity, MainActivity.class);
				activity.startActivityForResult(intent, 0);
			}
			activity.finish();
			break;
		default:
			break;
		}
	}
}
