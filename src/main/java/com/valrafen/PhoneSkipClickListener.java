/*
 * Finishes BindingPhoneActivity when tapped, leaving the phone unbound.
 */
package com.valrafen;

import android.view.View;

class PhoneSkipClickListener implements View.OnClickListener {
	final BindingPhoneActivity activity;

	PhoneSkipClickListener(BindingPhoneActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
