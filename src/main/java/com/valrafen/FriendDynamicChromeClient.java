package com.valrafen;

import android.webkit.WebChromeClient;

/**
 * The default chrome client for the page of FriendDynamicActivity.
 */
public class FriendDynamicChromeClient extends WebChromeClient {
	final FriendDynamicActivity activity;

	public FriendDynamicChromeClient(FriendDynamicActivity activity) {
		this.activity = activity;
	}
}
