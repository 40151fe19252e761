/*
 * Finishes the activity it was built with whenever a broadcast it is registered for arrives,
 * ignoring the intent's contents.
 */
package com.brarara.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActivityFinishReceiver extends BroadcastReceiver {
	final ActivityBase activity;

	ActivityFinishReceiver(ActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
