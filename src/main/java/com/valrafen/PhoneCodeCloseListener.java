/*
 * View click handler that closes PhoneCodeActivity without setting a result.
 */
package com.valrafen;

import android.view.View;

class PhoneCodeCloseListener implements View.OnClickListener {
	final PhoneCodeActivity activity;

PhoneCodeCloseListener(PhoneCodeActivity activity) {
	this.activity=activity;
}

	public void onClick(View v) {
		activity.finish();
  }

}
