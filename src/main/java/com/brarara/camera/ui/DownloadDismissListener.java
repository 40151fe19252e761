/*
 * Cancels the window's current download when the progress dialog is dismissed before the shared
 * isDownloaded flag has been set.
 */
package com.brarara.camera.ui;

import android.content.DialogInterface;

class DownloadDismissListener implements
		android.content.DialogInterface.OnDismissListener {
	final SceneDownloadTask task;

	DownloadDismissListener(SceneDownloadTask sceneDownloadTask) {
		task = sceneDownloadTask;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (!MoreScenePopupWindow.isDownloaded
				&& task.window.asyncDownload != null)
			task.window.asyncDownload.cancel(true);
	}
}
