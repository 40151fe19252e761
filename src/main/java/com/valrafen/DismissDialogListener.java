/*
 * View click handler that closes the dialog currently held in MainActivity's dialog field.
 */
package com.valrafen;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
	final MainActivity activity;
	DismissDialogListener(MainActivity activity) {
	this.activity=activity;
	}

	public void onClick(View v) {
          activity.dialog.dismiss();
  }

}
