package com.google.zxing.client.android;

import android.view.View;

import com.google.zxing.client.result.ParsedResultType;

/** The geo row's icon: shows the point in a map app. */
class AddressClickListener implements View.OnClickListener {
	final EcodeResultShowActivity activity;

	AddressClickListener(EcodeResultShowActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.resultHandler.handleAction(ParsedResultType.GEO, 0, null, false);
	}
}
