package com.valrafen;

import android.content.Intent;
import android.view.View;

/**
 * The publish record row.
 */
class RowTwoClickListener implements View.OnClickListener {
	final AentralityActivity activity;

	RowTwoClickListener(AentralityActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivity(new Intent(activity, PublishRecordActivity.class));
	}
}
