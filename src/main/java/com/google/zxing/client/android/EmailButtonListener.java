/*
 * Click handler that asks the result handler for the EMAIL_ADDRESS action with index 0, no
 * clipboard and the last flag false.
 */
package com.google.zxing.client.android;

import android.view.View;

import com.google.zxing.client.result.ParsedResultType;

class EmailButtonListener implements View.OnClickListener {
	final EcodeResultShowActivity activity;

	EmailButtonListener(EcodeResultShowActivity activity) {
		this.activity=activity;
	}
	public void onClick(View view) {
		activity.resultHandler.handleAction(ParsedResultType.EMAIL_ADDRESS,0,null,false);
	}
}
