/*
 * Forwards each click on its views to the photo module's onModeClicked.
 */
package com.brarara.camera;

import android.view.View;

class ModeClickListener implements View.OnClickListener {
	final PhotoModule owner;

	ModeClickListener(PhotoModule owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onModeClicked(v);
	}
}
