/*
 * Click handler that asks the result handler for the URI action with index 0, no clipboard and the
 * flag false.
 */
package com.google.zxing.client.android;

import android.view.View;

import com.google.zxing.client.result.ParsedResultType;

class OpenUrlListener implements View.OnClickListener {
	final EcodeResultShowActivity activity;
	
	OpenUrlListener(EcodeResultShowActivity activity) {
		this.activity=activity;
	}

	public void onClick(View view) {
		activity.resultHandler.handleAction(ParsedResultType.URI,0,null,false);
	}
}
