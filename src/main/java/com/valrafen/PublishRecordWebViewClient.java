/*
 * Manages the WebView on the publish record screen. A page start shows the loading layout, or,
 * when no network type is reported, hides both it and the WebView and shows a no-network message;
 * a finished page hides the loading layout and shows the WebView only if a network is present.
 * Every link tap is intercepted and opened as a CommentActivity for the photoid in its query
 * string, and a load error swaps the WebView for a fallback image.
 */
package com.valrafen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarara.util.MessageHelper;
import com.valrafen.common.AppUtils;
import com.valrafen.common.UserSession;

import java.util.HashMap;

public class PublishRecordWebViewClient extends WebViewClient {
	final PublishRecordActivity activity;

	public PublishRecordWebViewClient(PublishRecordActivity publishRecordActivity) {
		this.activity = publishRecordActivity;
	}

	public void onPageFinished(WebView view, String url) {
		activity.recordLayout.setVisibility(View.GONE);
		if (AppUtils.getNetworkType(activity.getBaseContext()) != null) {
			activity.webView.setVisibility(View.VISIBLE);
		}
		super.onPageFinished(view, url);
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.recordLayout.setVisibility(View.VISIBLE);
		if (AppUtils.getNetworkType(activity.getBaseContext()) == null) {
			activity.recordLayout.setVisibility(View.GONE);
			activity.webView.setVisibility(View.GONE);
			MessageHelper.getInstance().show(activity.getString(R.string.net_nofind), Gravity.BOTTOM, 0, 20,
					activity.getBaseContext());
		}
		super.onPageStarted(view, url, favicon);
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		HashMap<String, String> dataMap = new HashMap<String, String>();
		// With no '?', indexOf returns -1 and the whole URL is parsed as the query.
		String params = url.substring(url.indexOf("?") + 1);

		AppUtils.parseQuery(params, dataMap);
		if (!dataMap.containsKey("photoid")) {
			MessageHelper.getInstance().show(activity.getString(R.string.unonepass), Gravity.BOTTOM, 0, 20,
					activity.getBaseContext());
		} else {
			Intent intent = new Intent();
			intent.setClass(activity, CommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("picture_id", dataMap.get("photoid").toString());// URL里有这个参数
			// The owner id passed is the logged-in user's own id, not one taken from the URL.
			bundle.putString("Picture_User_id", UserSession.userId);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
		// Returning true stops the WebView from loading the link, whether or not a photoid was
		// found.
		return true;
	}

	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		activity.webView.setVisibility(View.GONE);
		activity.recordImage.setVisibility(View.VISIBLE);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
