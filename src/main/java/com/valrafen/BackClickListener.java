/*
 * Closes AentralityActivity when its view is tapped.
 */
package com.valrafen;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final AentralityActivity activity;

	BackClickListener(AentralityActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
