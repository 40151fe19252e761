/*
 * Save button of AlterRemarkActivity; each tap calls its submitRemark.
 */
package com.valrafen;

import android.view.View;

class SaveRemarkClickListener implements View.OnClickListener {
	final AlterRemarkActivity activity;

	SaveRemarkClickListener(AlterRemarkActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.submitRemark();
	}
}
