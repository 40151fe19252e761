/*
 * Click listener that finishes the StoragePosition activity on any click.
 */
package com.brarara.camera.ui;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
	final StoragePosition activity;
	FinishOnClickListener(StoragePosition activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
