/*
 * Dialog button handler that finishes MainActivity whichever button was pressed, ignoring the
 * dialog and button index.
 */
package com.valrafen;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	ExitDialogListener(MainActivity activity) {
	this.activity=activity;
	}

	  public void onClick(DialogInterface dialog, int which) {
	    activity.finish();
	  }

}
