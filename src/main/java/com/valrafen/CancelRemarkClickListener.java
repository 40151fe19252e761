/*
 * Finishes AlterRemarkActivity when its view is tapped, so no remark is sent.
 */
package com.valrafen;

import android.view.View;

class CancelRemarkClickListener implements View.OnClickListener {
	final AlterRemarkActivity activity;

	CancelRemarkClickListener(AlterRemarkActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
