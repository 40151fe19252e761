/*
 * Click handler that forwards to the result handler's handleButtonPress with both arguments 0.
 */
package com.google.zxing.client.android;

import android.view.View;

class RestartScanListener implements View.OnClickListener {
	final EcodeResultShowActivity activity;

	RestartScanListener(EcodeResultShowActivity activity) {
		this.activity=activity;
	}
	public void onClick(View view) {
		activity.resultHandler.handleButtonPress(0,0);
	}
}
