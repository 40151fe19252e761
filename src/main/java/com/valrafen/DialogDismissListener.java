/*
 * Dialog button handler that only closes the clicked dialog, whichever button was pressed.
 */
package com.valrafen;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	DialogDismissListener(MainActivity activity) {
	this.activity=activity;
	}

	  public void onClick(DialogInterface dialog, int which) {
	    dialog.dismiss();
	  }

}
