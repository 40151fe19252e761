/*
 * Mirrors page load progress on EcodeWebMap's bar, hiding it at 100 and showing it otherwise.
 */
package com.google.zxing.client.android;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebMapChromeClient extends WebChromeClient {
	final EcodeWebMap webMap;

	WebMapChromeClient(EcodeWebMap webMap) {
		this.webMap = webMap;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		webMap.progressBar.setProgress(newProgress);
		webMap.progressBar.postInvalidate();
		if (newProgress == 100) {
			webMap.progressBar.setVisibility(View.GONE);
			// On the first load to reach 100 the back-forward history is cleared once; later loads
			// keep their history.
			if (webMap.firstLoad) {
				webMap.webView.clearHistory();
				webMap.firstLoad = false;
			}
		} else {
			webMap.progressBar.setVisibility(View.VISIBLE);
		}
	}
}
