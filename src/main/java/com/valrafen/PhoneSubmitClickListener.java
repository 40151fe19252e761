/*
 * Submit button of BindingPhoneActivity; each tap calls its bindPhone.
 */
package com.valrafen;

import android.view.View;

class PhoneSubmitClickListener implements View.OnClickListener {
	final BindingPhoneActivity activity;

	PhoneSubmitClickListener(BindingPhoneActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.bindPhone();
	}
}
