package com.brarara.camera.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * Closing the download dialog stops a download that is still running.
 */
class ProgressDismissListener implements DialogInterface.OnDismissListener {
	final EffectSwitcher switcher;

	ProgressDismissListener(EffectSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (switcher.downloadTask != null && switcher.downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
			switcher.downloadTask.cancel(true);
		}
	}
}
