/*
 * Confirm handler for a scene download dialog: it dismisses the dialog and, when the network is
 * up, replaces the window's download task with a new SceneDownloadTask for the stored url and file
 * name; otherwise it shows a network-unavailable message.
 */
package com.brarara.camera.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.brarara.camera.R;
import com.brarara.util.MessageHelper;

public class DownloadConfirmListener implements DialogInterface.OnClickListener {
	final MoreScenePopupWindow window;
	String url;
	String fileName;

	public DownloadConfirmListener(MoreScenePopupWindow moreScenePopupWindow,
			String url, String fileName) {
		window = moreScenePopupWindow;
		this.url = url;
		this.fileName = fileName;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		try {
			if (UiUtils.isNetworkAvailable(window.mContext)) {
				// A still-running task is cancelled and cleared first, so the window holds one
				// task at a time.
				if (window.asyncDownload != null
						&& window.asyncDownload.getStatus() == AsyncTask.Status.RUNNING) {
					window.asyncDownload.cancel(true);
					window.asyncDownload = null;
				}
				window.asyncDownload = new SceneDownloadTask(window);
				window.asyncDownload.execute(new String[] { url, fileName });
			} else {
				MessageHelper.getInstance().show(R.string.network_unavailable, window.mContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
