/*
 * Drives the friends list web view. It shows a progress layout while a page loads, hides both
 * progress and page when no network is reported, and reveals the page on finish only when online.
 * Tapped links never load in the web view itself. Instead the link's query is parsed, and a
 * "userid" value opens the friend's home screen with that id, the full link and an isAttention
 * flag of true.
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

public class FriendsWebViewClient extends WebViewClient {

	final FriendsActivity activity;

	public FriendsWebViewClient(FriendsActivity activity) {
		this.activity = activity;
	}

	public void onPageFinished(WebView view, String url) {
		activity.progressLayout.setVisibility(View.GONE);
		// A null network type is the offline signal, so offline the page stays hidden after
		// loading ends.
		if (AppUtils.getNetworkType(activity.getBaseContext()) != null) {
			activity.friendsWebView.setVisibility(View.VISIBLE);
		}
		super.onPageFinished(view, url);
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.progressLayout.setVisibility(View.VISIBLE);
		// The progress layout was just shown, so when offline it is hidden again and the toast
		// takes its place.
		if (AppUtils.getNetworkType(activity.getBaseContext()) == null) {
			activity.progressLayout.setVisibility(View.GONE);
			activity.friendsWebView.setVisibility(View.GONE);
			MessageHelper.getInstance()
					.show(activity.getString(R.string.connect_fail), Gravity.BOTTOM, 0, 20,
							activity.getBaseContext());
		}
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		HashMap<String, String> hash = new HashMap<String, String>();
		// Example: "page?userid=42" passes "userid=42" to parseQuery. With no '?', indexOf gives
		// -1, plus 1 is 0, so the whole URL is passed.
		String urlsubdata = url.substring(url.indexOf("?") + 1);
		AppUtils.parseQuery(urlsubdata, hash);

		// A link without a userid only produces a toast, and nothing is opened.
		if (!hash.containsKey("userid")) {
			MessageHelper.getInstance().show(activity.getString(R.string.not_has_friendid),
					Gravity.BOTTOM, 0, 20, activity.getBaseContext());
		} else {
			// The id is also stored in activity.selectedFriendId before the screen opens.
			activity.selectedFriendId = hash.get("userid").toString();
			Intent intent = new Intent();
			intent.setClass(activity, FriendHomeActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("friendid", activity.selectedFriendId);
			mBundle.putBoolean("isAttention", true);
			mBundle.putString("url", url);
			intent.putExtras(mBundle);
			activity.startActivity(intent);
		}
		// Returning true in every case keeps the web view from navigating to the tapped link.
		return true;
	}
}
