package com.valrafen;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The confirm button of the new-version dialog: closes it and opens the download url.
 */
class MoreShareConfirmListener implements View.OnClickListener {
	final MoreActivity activity;
	private final String url;

	MoreShareConfirmListener(MoreActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	public void onClick(View v) {
		activity.shareDialog.dismiss();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
