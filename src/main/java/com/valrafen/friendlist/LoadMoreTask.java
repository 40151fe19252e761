/*
 * Loads the next page off the UI thread and reports it with code 1, or -1 when the load failed.
 */
package com.valrafen.friendlist;

import android.os.AsyncTask;

class LoadMoreTask extends AsyncTask<Integer, Void, PageResult> {
	final InviteListController controller;
	private ResultListener listener;

	LoadMoreTask(InviteListController controller,
			ResultListener listener) {
		this.controller = controller;
		this.listener = listener;
	}

	protected PageResult loadPage(Integer[] params) {
		PageResult paper = null;
		try {

			// pageIndex advances before the request and is rolled back on exception, so a retry
			// asks for the same page. From pageIndex 1 with pageSize 20, the request is offset 20,
			// count 20.
			this.controller.pageIndex++;

			paper = this.controller.dataSource.loadFriends(
					(this.controller.pageIndex - 1) * this.controller.pageSize,
					this.controller.pageSize,
					this.controller);
		} catch (Exception e) {
			e.printStackTrace();
			this.controller.pageIndex--;
		}
		return paper;
	}

	protected void deliverResult(PageResult paper) {
		if (paper == null)
			this.listener.onLoadResult(-1, paper);
		else
			this.listener.onLoadResult(1, paper);
	}

	@Override
	protected PageResult doInBackground(Integer... params) {
		return loadPage(params);
	}

	@Override
	protected void onPostExecute(PageResult paper) {
		deliverResult(paper);
	}
}
