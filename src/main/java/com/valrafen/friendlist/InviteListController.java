/*
 * Holds the loaded invite rows and drives paging for one DataProvider. loadInitial starts
 * InitialLoadTask, loadMore and the retry button start LoadMoreTask, and each task calls
 * onLoadResult on the UI thread. Loaded items are appended to items and forwarded to the
 * PageListener, and the loading, content, failure and footer views are switched by result code.
 * markInvited and markAvailable update rows in place.
 */
package com.valrafen.friendlist;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import com.brarara.camera.R;
import com.valrafen.info.AccountInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class InviteListController implements PageStore, ResultListener {
	public DataProvider dataSource;
	Activity activity;
	PageListener listener;

	/**
	 * Rows from every page loaded so far, in arrival order. loadMore compares its size with
	 * serverTotal.
	 */
	ArrayList items = new ArrayList();
	private boolean loadingMore;
	/**
	 * Set from the first result whose total is non-zero; later results do not change it.
	 */
	private int totalCount;
	/**
	 * Number of pages requested so far. LoadMoreTask computes the next offset from it.
	 */
	int pageIndex;
	int pageSize = 20;
	/**
	 * Set only by InitialLoadTask from the first page's total.
	 */
	int serverTotal;
	AsyncTask loadTask;

	public InviteListController(Activity activity,
			DataProvider dataSource) {
		this.activity = activity;
		this.dataSource = dataSource;
	}

	@Override
	public int getTotalCount() {
		return this.totalCount;
	}

	/**
	 * Result codes: 2 means the first page loaded, 1 a later page loaded, 0 the first page failed
	 * and -1 a later page failed. Codes 0 and -1 never read result, so a null result is expected
	 * there. A failed first page shows the full-screen retry view, and a failed later page shows
	 * the footer retry.
	 */
	public void onLoadResult(int resultCode, PageResult result) {
		if (resultCode == 1) {
			this.loadingMore = false;
			if (this.totalCount == 0)
				this.totalCount = result.total;
			this.items.addAll(result.items);
			this.listener.addItems(result.items);
		} else if (resultCode == 2) {
			this.activity.findViewById(R.id.loading_container).setVisibility(View.GONE);
			this.activity.findViewById(R.id.loading_content).setVisibility(View.VISIBLE);
			this.loadingMore = false;
			if (this.totalCount == 0)
				this.totalCount = result.total;
			this.items.addAll(result.items);
			this.listener.addItems(result.items);
		} else if (resultCode == 0) {
			this.activity.findViewById(R.id.loading_container).setVisibility(View.GONE);
			View loadMore = this.activity.findViewById(R.id.load_failed_view);
			loadMore.setVisibility(View.VISIBLE);

			((Button) loadMore.findViewById(R.id.retry))
					.setOnClickListener(new ReloadClickListener(this,
							loadMore));
		} else if (resultCode == -1) {
			this.listener.showLoading(false);
			this.listener.showRetry(true);

			((Button) this.listener.getFooterView().findViewById(R.id.retry))
					.setOnClickListener(new RetryClickListener(this));
		}
	}

	@Override
	public void onLoadResult(int resultCode, Object result) {
		onLoadResult(resultCode, (PageResult) result);
	}

	@Override
	public void loadInitial(PageListener listener) {
		// An empty list starts a load and stores listener. Otherwise the rows already held are
		// handed to the new listener without a request.
		if (this.items.isEmpty()) {
			this.listener = listener;
			this.loadTask = new InitialLoadTask(this, this).execute(new Void[0]);
		} else {
			listener.addItems(this.items);
		}
	}

	/**
	 * Marks only the first row whose account equals id.
	 */
	public void markInvited(String id) {
		if (this.items != null)
			for (Iterator iterator = this.items.iterator(); iterator
					.hasNext();) {
				AccountInfo ai = (AccountInfo) iterator.next();
				if (!ai.account.equals(id))
					continue;
				ai.invited = true;
				break;
			}
	}

	@Override
	public void loadMore(PageListener listener) {
		// With serverTotal 57, a load starts while fewer than 57 rows are held and none once 57
		// are reached. loadingMore stays true until a page arrives with code 1 or 2.
		if (this.items.size() < this.serverTotal) {
			this.loadingMore = true;
			this.listener = listener;
			this.loadTask = new LoadMoreTask(this, this).execute(new Integer[] { Integer
					.valueOf(this.items.size()) });
		}
	}

	/**
	 * Compares with id.equals, so rows whose userId is null are never matched; only the first
	 * match is marked.
	 */
	public void markAvailable(String id) {
		if (this.items != null)
			for (Iterator iterator = this.items.iterator(); iterator
					.hasNext();) {
				AccountInfo info = (AccountInfo) iterator.next();
				if (!id.equals(info.userId))
					continue;

				info.available = true;
				break;
			}
	}

	@Override
	public boolean isLoadingMore() {
		return this.loadingMore;
	}

	/**
	 * cancel(true) may interrupt the background load. A cancelled AsyncTask skips onPostExecute,
	 * so no result reaches onLoadResult.
	 */
	public void cancelLoading() {
		if (this.loadTask != null)
			this.loadTask.cancel(true);
	}
}
