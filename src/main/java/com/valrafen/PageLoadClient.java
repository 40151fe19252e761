package com.valrafen;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarara.util.MessageHelper;
import com.valrafen.common.AppUtils;

/**
 * Keeps loadingLayout, webView and errorImage in step with page loading and the network state.
 */
public class PageLoadClient extends WebViewClient {

	final DynamicTitleActivity activity;

	public PageLoadClient(DynamicTitleActivity activity) {
		this.activity = activity;
	}

	public void onPageFinished(WebView view, String url) {
		// The page stays hidden when offline or failed even after loading finishes.
		activity.loadingLayout.setVisibility(View.GONE);
		if (AppUtils.getNetworkType(activity.getBaseContext()) != null
				&& activity.errorImage.getVisibility() != View.VISIBLE) {
			activity.webView.setVisibility(View.VISIBLE);
		}
		super.onPageFinished(view, url);
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The loader is shown first, then hidden again together with the page if there is no
		// active network. A new load clears the error image of the last one.
		activity.errorImage.setVisibility(View.GONE);
		activity.loadingLayout.setVisibility(View.VISIBLE);
		if (AppUtils.getNetworkType(activity.getBaseContext()) == null) {
			activity.loadingLayout.setVisibility(View.GONE);
			activity.webView.setVisibility(View.GONE);
			MessageHelper.getInstance()
					.show(activity.getString(R.string.connect_fail), Gravity.BOTTOM, 0, 20,
							activity.getBaseContext());
		}
		super.onPageStarted(view, url, favicon);
	}

	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// errorImage stays up until the next load starts.
		activity.webView.setVisibility(View.GONE);
		activity.errorImage.setVisibility(View.VISIBLE);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}
}
