/*
 * Finishes AlterPsw when its view is tapped, saving nothing.
 */
package com.valrafen;

import android.view.View;

class CancelPswClickListener implements View.OnClickListener {
	final AlterPsw activity;

	CancelPswClickListener(AlterPsw activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
