/*
 * Footer retry button: shows the loading indicator, hides the retry button and starts a new
 * LoadMoreTask. Because pageIndex was rolled back after the failure, the task requests the same
 * page again.
 */
package com.valrafen.friendlist;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final InviteListController controller;

	RetryClickListener(InviteListController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		this.controller.listener.showLoading(true);
		this.controller.listener.showRetry(false);
		this.controller.loadTask = new LoadMoreTask(this.controller,
				this.controller).execute(new Integer[] { Integer
				.valueOf(this.controller.items.size()) });
	}
}
