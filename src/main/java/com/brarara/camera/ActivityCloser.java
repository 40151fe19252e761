/*
 * Dialog click listener that finishes the given activity whenever any button is pressed, whichever
 * one it is.
 */
package com.brarara.camera;

import android.app.Activity;
import android.content.DialogInterface;

class ActivityCloser implements DialogInterface.OnClickListener {
	private final Activity activity;

	ActivityCloser(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
