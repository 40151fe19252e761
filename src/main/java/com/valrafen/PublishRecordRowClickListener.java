/*
 * Handles taps on AentralityActivity's publish record row; each tap opens PublishRecordActivity
 * above it.
 */
package com.valrafen;

import android.content.Intent;
import android.view.View;

/**
 * The publish record row.
 */
class PublishRecordRowClickListener implements View.OnClickListener {
	final AentralityActivity activity;

	PublishRecordRowClickListener(AentralityActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivity(new Intent(activity, PublishRecordActivity.class));
	}
}
