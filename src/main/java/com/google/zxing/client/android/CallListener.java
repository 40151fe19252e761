/*
 * Click handler that dials a phone entry: it stores the clicked view's id as the activity's
 * resultCount and passes it to handleAction as the index for a TEL action.
 */
package com.google.zxing.client.android;

import android.view.View;

import com.google.zxing.client.result.ParsedResultType;

class CallListener implements View.OnClickListener {
	final EcodeResultShowActivity activity;

	CallListener(EcodeResultShowActivity activity) {
		this.activity=activity;
	}
	public void onClick(View view) {
		 activity.resultCount=view.getId();
		 activity.resultHandler.handleAction(ParsedResultType.TEL, activity.resultCount ,null,false);
	}
}
