package com.valrafen;

import android.webkit.WebChromeClient;

/**
 * The default chrome client for the page of FriendDynamicActivity.
 */
public class FriendDynamicActivity$chromeClient extends WebChromeClient {
	final FriendDynamicActivity activity;

	public FriendDynamicActivity$chromeClient(FriendDynamicActivity activity) {
		this.activity = activity;
	}
}
