package com.valrafen;

import android.webkit.WebChromeClient;

/**
 * The default chrome client for the page of PictureDetailActivity.
 */
public class PictureDetailActivity$chromeClient extends WebChromeClient {
	final PictureDetailActivity activity;

	public PictureDetailActivity$chromeClient(PictureDetailActivity activity) {
		this.activity = activity;
	}
}
