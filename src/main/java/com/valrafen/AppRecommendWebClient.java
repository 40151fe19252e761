/*
 * A WebView client that ties a loading layout and the page's visibility to load events and to the
 * network state. The loader appears when a page starts and hides when it finishes. The page is
 * shown only while AppUtils.getNetworkType returns non-null. With no network, both views are
 * hidden and a network toast appears. Link clicks stay inside the WebView.
 */
package com.valrafen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarara.util.MessageHelper;
import com.valrafen.common.AppUtils;

public class AppRecommendWebClient extends WebViewClient{

	final Activity activity;
	private final WebView webView;
	private final View loadingLayout;
	public AppRecommendWebClient(AppRecommendActivity activity)
	{
		// Reuses the activity's own WebView and loading layout fields, so both must be set before
		// this client is built.
		this(activity, activity.webView, activity.loadingLayout);
	}

	/** For another screen's page and loading layout (CommunityAboutActivity). */
	public AppRecommendWebClient(Activity activity, WebView webView, View loadingLayout)
	{
		this.activity=activity;
		this.webView=webView;
		this.loadingLayout=loadingLayout;
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		loadingLayout.setVisibility(View.GONE);
		// A null network type means no connection, so the WebView stays hidden even though the
		// load finished.
		if(AppUtils.getNetworkType(activity.getBaseContext())!=null)
			webView.setVisibility(View.VISIBLE);
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		loadingLayout.setVisibility(View.VISIBLE);
		if(AppUtils.getNetworkType(activity.getBaseContext())==null){
			loadingLayout.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			MessageHelper.getInstance().show(activity.getString(R.string.network_not_available), Gravity.BOTTOM, 0, 20, activity.getBaseContext());
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets this WebView load the URL itself rather than handing it to another
		// app.
		return false;
	}

	
}
