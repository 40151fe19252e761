/*
 * Loads the first page off the UI thread and hands it to the listener on the UI thread, with code
 * 2 on success or 0 when the result is null. It resets controller.pageIndex to 1 and stores the
 * page total in controller.serverTotal, which loadMore later compares against.
 */
package com.valrafen.friendlist;

import android.os.AsyncTask;

class InitialLoadTask extends AsyncTask<Void, Void, PageResult> {
	final InviteListController controller;
	private ResultListener listener;

	InitialLoadTask(InviteListController controller,
			ResultListener listener) {
		this.controller = controller;
		this.listener = listener;
	}

	/**
	 * Requests pageIndex * pageSize items from offset 0, which is 20 with the default page size.
	 * Any exception leaves paper null, which becomes result code 0.
	 */
	protected PageResult loadFirstPage(Void[] params) {
		PageResult paper = null;
		try {
			this.controller.pageIndex = 1;

			paper = this.controller.dataSource.loadFriends(0,
					this.controller.pageIndex * this.controller.pageSize,
					this.controller);

			this.controller.serverTotal = paper.total;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paper;
	}

	protected void deliverResult(PageResult paper) {
		if (paper == null)
			this.listener.onLoadResult(0, paper);
		else
			this.listener.onLoadResult(2, paper);
	}

	@Override
	protected PageResult doInBackground(Void... params) {
		return loadFirstPage(params);
	}

	@Override
	protected void onPostExecute(PageResult paper) {
		deliverResult(paper);
	}
}
