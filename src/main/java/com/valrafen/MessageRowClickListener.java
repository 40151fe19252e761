/*
 * Handles taps on AentralityActivity's messages row: each tap starts MsgActivity on top of the
 * current screen.
 */
package com.valrafen;

import android.content.Intent;
import android.view.View;

/**
 * The messages row.
 */
class MessageRowClickListener implements View.OnClickListener {
	final AentralityActivity activity;

	MessageRowClickListener(AentralityActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivity(new Intent(activity, MsgActivity.class));
	}
}
