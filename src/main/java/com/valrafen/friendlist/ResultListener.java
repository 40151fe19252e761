package com.valrafen.friendlist;

/**
 * Told how a page load ended: 2 / 0 first page loaded / failed, 1 / -1 next page loaded / failed.
 */
public interface ResultListener {
	void onLoadResult(int code, Object result);
}
