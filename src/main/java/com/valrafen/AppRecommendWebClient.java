package com.valrafen;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarara.util.MessageHelper;
import com.valrafen.common.AppUtils;

/**
 * Switches between the loading layout and the web view depending on network availability at each
 * page event.
 */
public class AppRecommendWebClient extends WebViewClient{

	final AppRecommendActivity activity;
	public AppRecommendWebClient(AppRecommendActivity activity)
	{
		this.activity=activity;
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		activity.loadingLayout.setVisibility(View.GONE);
		// With no network the web view is not made visible and keeps whatever visibility
		// onPageStarted set.
		if(AppUtils.getNetworkInfo(activity.getBaseContext())!=null)
			activity.webView.setVisibility(View.VISIBLE);
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.loadingLayout.setVisibility(View.VISIBLE);
		// With no network both views are hidden and a message is shown, but super is still called
		// and the load proceeds.
		if(AppUtils.getNetworkInfo(activity.getBaseContext())==null){
			activity.loadingLayout.setVisibility(View.GONE);
			activity.webView.setVisibility(View.GONE);
			MessageHelper.getInstance().show(activity.getString(R.string.network_not_available), Gravity.BOTTOM, 0, 20, activity.getBaseContext());
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets this WebView load every URL itself instead of handing it to another
		// app.
		return false;
	}

	
}
