/*
 * Forwards each click on its views to the photo module's onViewClicked.
 */
package com.brarara.camera;

import android.view.View;

class ViewClickListener implements View.OnClickListener {
	final PhotoModule owner;
	
	ViewClickListener(PhotoModule owner) {
		this.owner=owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.onViewClicked(v);
	}
}
