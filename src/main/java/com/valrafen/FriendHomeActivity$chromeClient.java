package com.valrafen;

import android.webkit.WebChromeClient;

/**
 * The default chrome client for the page of FriendHomeActivity.
 */
public class FriendHomeActivity$chromeClient extends WebChromeClient {
	final FriendHomeActivity activity;

	public FriendHomeActivity$chromeClient(FriendHomeActivity activity) {
		this.activity = activity;
	}
}
