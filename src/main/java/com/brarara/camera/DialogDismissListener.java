/*
 * Closes the dialog whichever button was pressed, and does nothing else.
 */
package com.brarara.camera;

import android.content.DialogInterface;

class DialogDismissListener implements
		DialogInterface.OnClickListener {
	final PhotoModule owner;

	DialogDismissListener(PhotoModule owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int whichButton) {
		dialog.dismiss();
	}
}
