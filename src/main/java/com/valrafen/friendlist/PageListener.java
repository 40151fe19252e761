package com.valrafen.friendlist;

import android.view.View;

import java.util.ArrayList;

/**
 * Shows the pages a PageStore loads, with a footer for loading the next one and retrying it.
 */
public interface PageListener {
	void addItems(ArrayList items);

	void showLoading(boolean show);

	void showRetry(boolean show);

	/** The footer, holding the R.id.retry button. */
	View getFooterView();
}
