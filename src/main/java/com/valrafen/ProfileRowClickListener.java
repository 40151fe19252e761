package com.valrafen;

import android.content.Intent;
import android.view.View;

/**
 * The profile row: the profile editor, whose result 11 (password changed) logs out here.
 */
class ProfileRowClickListener implements View.OnClickListener {
	final AentralityActivity activity;

	ProfileRowClickListener(AentralityActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, IndividualActivity.class), 0);
	}
}
