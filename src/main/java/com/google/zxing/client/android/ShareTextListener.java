/*
 * Click handler that shares the string form of the result handler's current result through the
 * activity.
 */
package com.google.zxing.client.android;

import android.view.View;

class ShareTextListener implements View.OnClickListener {
	final EcodeResultShowActivity activity;

	ShareTextListener(EcodeResultShowActivity activity) {
		this.activity=activity;
	}
	public void onClick(View view) {
		 activity.shareText(activity.resultHandler.getResult().toString());
	}
}
