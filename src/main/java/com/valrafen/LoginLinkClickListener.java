package com.valrafen;

import android.view.View;

/**
 * The register screen's login link: back to the login choices.
 */
class LoginLinkClickListener implements View.OnClickListener {
	final RegisterActivity activity;

	LoginLinkClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
