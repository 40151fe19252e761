/*
 * Any touch on the attached view dismisses the scan popup; returning true consumes the event.
 */
package com.brarara.camera;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchDismissListener implements
		View.OnTouchListener {
	final PhotoModule owner;

	PopupTouchDismissListener(PhotoModule owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		owner.scanPopup.dismiss();
		return true;
	}
}
