package com.valrafen.friendlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.brarara.camera.R;

import java.util.ArrayList;

/**
 * A paged list: it asks the store for the first page at once and for the next one when the list is
 * scrolled to its end. footerLayout holds the loading view and the retry button, headerLayout heads
 * the list. While the list is being scrolled it is busy.
 */
public abstract class BaseListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, PageListener {
	private final ArrayList items = new ArrayList();
	private final PageStore store;
	private final View footer;
	private int scrollState = SCROLL_STATE_IDLE;

	public BaseListAdapter(ListView listView, Context context, int footerLayout, int headerLayout, PageStore store) {
		this.store = store;
		LayoutInflater inflater = LayoutInflater.from(context);
		listView.addHeaderView(inflater.inflate(headerLayout, listView, false), null, false);
		footer = inflater.inflate(footerLayout, listView, false);
		listView.addFooterView(footer, null, false);
		showLoading(false);
		showRetry(false);
		store.loadInitial(this);
	}

	public boolean isBusy() {
		return scrollState != SCROLL_STATE_IDLE;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void addItems(ArrayList more) {
		items.addAll(more);
		showLoading(false);
		notifyDataSetChanged();
	}

	@Override
	public void showLoading(boolean show) {
		footer.findViewById(R.id.loading_more).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showRetry(boolean show) {
		footer.findViewById(R.id.retry).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public View getFooterView() {
		return footer;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
		if (state == SCROLL_STATE_IDLE)
			notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (first + visible >= total && items.size() > 0 && items.size() < store.getTotalCount()
				&& !store.isLoadingMore()) {
			showLoading(true);
			store.loadMore(this);
		}
	}
}
