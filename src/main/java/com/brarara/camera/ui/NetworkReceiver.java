package com.brarara.camera.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.brarara.camera.R;
import com.brarara.util.MessageHelper;

/**
 * When the network goes away during a frame download, the download stops and the user is told.
 */
class NetworkReceiver extends BroadcastReceiver {
	final EffectSwitcher switcher;

	NetworkReceiver(EffectSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (UiUtils.isNetworkAvailable(context)) {
			return;
		}
		if (switcher.downloadTask != null && switcher.downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
			switcher.downloadTask.cancel(true);
			switcher.dismissProgress();
			MessageHelper.getInstance().show(R.string.network_unavailable, switcher.activity);
		}
	}
}
