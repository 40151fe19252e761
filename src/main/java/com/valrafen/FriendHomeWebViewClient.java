/*
 * Web client for FriendHomeActivity's page. The progress bar and WebView visibility follow page
 * loading and whether the device reports a network type. Each followed link is intercepted: a link
 * with a photoid in its query opens CommentActivity, and one without shows a retry message.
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

import java.util.HashMap;

public class FriendHomeWebViewClient extends WebViewClient{
	final FriendHomeActivity activity;
	public FriendHomeWebViewClient(FriendHomeActivity act)
	{
		super();
		activity=act;
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		activity.mProgressBar.setVisibility(View.GONE);
		// The page is shown again only when a network type is present; without one onPageStarted
		// has already hidden it.
		if (AppUtils.getNetworkType(activity.getBaseContext()) != null) {
			activity.webview.setVisibility(View.VISIBLE);
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.mProgressBar.setVisibility(View.VISIBLE);
		// Offline, the spinner is hidden as soon as it shows, and the page is hidden with a
		// network failure message.
		if (AppUtils.getNetworkType(activity.getBaseContext()) == null) {
			activity.mProgressBar.setVisibility(View.GONE);
			activity.webview.setVisibility(View.GONE);
			MessageHelper.getInstance()
					.show(activity.getString(R.string.network_fail),
							Gravity.BOTTOM, 0, 20, activity.getBaseContext());
		}
		super.onPageStarted(view, url, favicon);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		// With no "?" in the url, indexOf gives -1 and the whole url is parsed; for "p?photoid=7"
		// the query is "photoid=7".
		String params = url.substring(url.indexOf("?") + 1);
		AppUtils.parseQuery(params, param);
		if (!param.containsKey("photoid")) {
			MessageHelper.getInstance().show(activity.getString(R.string.api_fail_retry),
					Gravity.BOTTOM, 0, 20, activity.getBaseContext());
		} else {
			// The id is also kept on the activity, where it stays after the comment screen opens.
			activity.picture_id = param.get("photoid").toString();
			Intent intent = new Intent();
			intent.setClass(activity, CommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("picture_id", activity.picture_id);
			// Besides the picture id, the comment screen gets the friend's user id and the full
			// clicked url.
			bundle.putString("Picture_User_id", activity.FriendId);
			bundle.putString("url", url);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
		// Returning true keeps the WebView from loading the link itself.
		return true;
	}
}
