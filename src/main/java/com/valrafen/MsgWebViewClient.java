/*
 * Page callbacks for MsgActivity's web view. contentLayout is shown while a page loads and hidden
 * when it ends. The web view is shown only when a network is present, and a load error swaps it
 * for the empty image.
 */
package com.valrafen;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarara.util.MessageHelper;
import com.valrafen.common.AppUtils;

public class MsgWebViewClient extends WebViewClient {
	final MsgActivity activity;

	public MsgWebViewClient(MsgActivity activity) {
		this.activity=activity;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
	  activity.contentLayout.setVisibility(View.GONE);
	  if (AppUtils.getNetworkType(activity.getBaseContext())!=null) {
	   	 activity.webView.setVisibility(View.VISIBLE);
	    }
     super.onPageFinished(view, url);
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
	  activity.contentLayout.setVisibility(View.VISIBLE);
	  // Without a network, the loading layout and the web view are hidden at once and a
	  // network-error toast is shown.
	  if (AppUtils.getNetworkType(activity.getBaseContext())==null) {
		  activity.contentLayout.setVisibility(View.GONE);
		  activity.webView.setVisibility(View.GONE);
		  MessageHelper.getInstance().show(activity.getString(R.string.network_error), Gravity.BOTTOM, 0, 20, activity.getBaseContext());
	    }
    super.onPageStarted(view, url, favicon);
 }

  @Override
   public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
    activity.webView.setVisibility(View.GONE);
    activity.emptyImage.setVisibility(View.VISIBLE);
   super.onReceivedError(view, errorCode, description, failingUrl);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
   // Returning true keeps every link from navigating, so the web view stays on the message page.
   return true;
  }


}
