package com.valrafen;

import android.webkit.WebChromeClient;

/**
 * The default chrome client for the page of FriendHomeActivity.
 */
public class FriendHomeChromeClient extends WebChromeClient {
	final FriendHomeActivity activity;

	public FriendHomeChromeClient(FriendHomeActivity activity) {
		this.activity = activity;
	}
}
