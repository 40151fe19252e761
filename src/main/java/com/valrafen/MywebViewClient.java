/*
 * Page callbacks for MywebView that track whether the page must be loaded again. shouldLoad is set
 * on no network, a load error, or a page titled error, and it is cleared only after a good finish.
 * container is shown while loading and loadingView on failures. Link taps open
 * DynamicTitleActivity instead of navigating in place.
 */
package com.valrafen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrafen.common.AppUtils;

public class MywebViewClient extends WebViewClient {
	final MywebView webView;

	public MywebViewClient(MywebView webView) {
		this.webView=webView;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
	  // an "error" page title or no network marks the page for reloading
	  if ("error".equals(view.getTitle()) || AppUtils.getNetworkType(webView.getBaseContext())==null) {
		  webView.shouldLoad=true;
	  }else{
		  webView.shouldLoad=false;
		  webView.webView.setVisibility(View.VISIBLE);
	    }
	  webView.container.setVisibility(View.GONE);
     super.onPageFinished(view, url);
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
	  webView.container.setVisibility(View.VISIBLE);
	  // Without a network, the loading container is hidden at once and loadingView is shown
	  // instead.
	  if (AppUtils.getNetworkType(webView.getBaseContext())==null) {
		  webView.shouldLoad=true;
		  webView.loadingView.setVisibility(View.VISIBLE);
		  webView.container.setVisibility(View.GONE);
	    }
    super.onPageStarted(view, url, favicon);
 }

  @Override
   public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
	   webView.shouldLoad=true;
	   webView.webView.setVisibility(View.INVISIBLE);
	   webView.loadingView.setVisibility(View.VISIBLE);
   super.onReceivedError(view, errorCode, description, failingUrl);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
	  if (AppUtils.getNetworkType(webView.getBaseContext())==null) {
	     	 webView.shouldLoad=true;
	    	 webView.loadingView.setVisibility(View.VISIBLE);
	    }
	    // Every tapped URL goes to DynamicTitleActivity as the url extra, even when offline.
	    // Returning true stops this web view from following it.
	    Intent intent = new Intent();
  	intent.setClass(webView,DynamicTitleActivity.class);
  	Bundle mBundle = new Bundle();
  	mBundle.putString("url", url);
        intent.putExtras(mBundle);
        webView.startActivity(intent);
   return true;
  }


}
