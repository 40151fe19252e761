/*
 * Shows a page named by the "url" intent extra in a WebView, or a placeholder image when no
 * network is reported. initViews finds the views, sets up the WebView and reads the URL. It gives
 * this activity to the client, chrome client, download listener, handler and timer thread it
 * creates. onResume then loads ApiUrls.buildUrl(url) each time it runs while shouldLoad is true
 * and a network type is found, so coming back to the screen loads the page again.
 */
package com.valrafen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrafen.common.ApiUrls;
import com.valrafen.common.AppUtils;
import com.umeng.analytics.MobclickAgent;

public class MywebView extends Activity{
	WebView webView;
	Handler handler;
	String url;
	public ImageView loadingView;
	public boolean loaded = false;
	RelativeLayout container;
	private Thread loadThread;
	boolean shouldLoad = true;
	boolean hasError = false; 
	private void initViews(){
		loadingView = (ImageView)findViewById(R.id.loadImage);
		webView = (WebView)findViewById(R.id.webView);
		container = (RelativeLayout)findViewById(R.id.loadingLayout);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		// LOAD_NO_CACHE makes every load go to the network rather than reuse cached responses.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new MywebViewClient(this));
		// A colour value of 0 is fully transparent, so the layout behind the WebView shows through
		// until the page draws.
		webView.setBackgroundColor(0);
		// The intent must carry extras. getExtras() returns null when there are none, and this
		// line then throws during onCreate.
		url = getIntent().getExtras().getString("url");
		webView.setWebViewClient(new MywebViewClient(this));
		webView.setWebChromeClient(new MywebChromeClient(this));
		webView.setDownloadListener(new WebDownloadListener(this));
		handler = new MywebViewHandler(this);
		loadThread = new MywebViewTimerThread(this);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.c(this);
		setContentView(R.layout.activity_mywebview);
		initViews();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		// Without a network only the placeholder image is shown
		if(shouldLoad){
			if(AppUtils.getNetworkType(getBaseContext()) == null){
				loadingView.setVisibility(View.VISIBLE);
			}else{
				loadingView.setVisibility(View.INVISIBLE);
				webView.loadUrl(ApiUrls.buildUrl(url));
			}
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
