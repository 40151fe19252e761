/*
 * Forwards every click on the views it is attached to onto the photo module's onButtonClicked.
 */
package com.brarara.camera;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	final PhotoModule owner;
	
	ButtonClickListener(PhotoModule owner) {
		this.owner=owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.onButtonClicked(v);
	}
	
}
