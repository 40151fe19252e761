/*
 * Restarts an invite list's first load on a click: it shows the activity's loading container,
 * hides the given view and stores a new InitialLoadTask in the controller's loadTask.
 */
package com.valrafen.friendlist;

import android.view.View;

import com.brarara.camera.R;

class ReloadClickListener implements View.OnClickListener {
	final InviteListController controller;
	private final View moreView;

	ReloadClickListener(InviteListController controller,
			View moreView) {
		this.controller = controller;
		this.moreView = moreView;
	}

	@Override
	public void onClick(View v) {
		this.controller.activity.findViewById(R.id.loading_container)
				.setVisibility(View.VISIBLE);
		this.moreView.setVisibility(View.GONE);
		this.controller.loadTask = new InitialLoadTask(this.controller,
				this.controller).execute(new Void[0]);
	}
}
