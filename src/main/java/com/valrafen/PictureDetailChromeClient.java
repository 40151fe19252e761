package com.valrafen;

import android.webkit.WebChromeClient;

/**
 * The default chrome client for the page of PictureDetailActivity.
 */
public class PictureDetailChromeClient extends WebChromeClient {
	final PictureDetailActivity activity;

	public PictureDetailChromeClient(PictureDetailActivity activity) {
		this.activity = activity;
	}
}
