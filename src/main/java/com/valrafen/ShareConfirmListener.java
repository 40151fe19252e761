package com.valrafen;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The update dialog's confirm: closes the dialog and opens the download link.
 */
class ShareConfirmListener implements View.OnClickListener {
	final MainActivity activity;
	private final String url;

	ShareConfirmListener(MainActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	public void onClick(View v) {
		activity.dialog.dismiss();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
