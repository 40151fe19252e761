package com.valrafen;

import android.view.View;

/**
 * The change-password save button: a valid form is sent once, the overlay showing meanwhile.
 */
class ChangePasswordClickListener implements View.OnClickListener {
	final AlterPsw activity;

	ChangePasswordClickListener(AlterPsw activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.validateInput() && activity.rootLayout.getVisibility() != View.VISIBLE) {
			activity.rootLayout.setVisibility(View.VISIBLE);
			activity.submitChangePassword();
		}
	}
}
