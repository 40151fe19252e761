package com.valrafen.friendlist;

/**
 * Holds the pages of a list and loads them for a PageListener.
 */
public interface PageStore {
	int getTotalCount();

	void loadInitial(PageListener listener);

	void loadMore(PageListener listener);

	boolean isLoadingMore();
}
