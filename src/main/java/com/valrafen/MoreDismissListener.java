/*
 * View click handler that closes the share dialog held by MoreActivity.
 */
package com.valrafen;

import android.view.View;

class MoreDismissListener implements View.OnClickListener {
	final MoreActivity activity;
	MoreDismissListener(MoreActivity activity) {
	this.activity=activity;
	}

	public void onClick(View v) {
          activity.shareDialog.dismiss();
  }

}
