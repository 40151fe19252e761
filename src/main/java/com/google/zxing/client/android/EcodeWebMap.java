/*
 * Opens a full-screen web page showing the geocoder result for the address in the "str" extra.
 * onCreate configures the WebView with JavaScript, zoom and wide viewport, builds the URL through
 * ApiUrls.route and attaches WebMapChromeClient, which reads progressBar, webView and firstLoad to
 * show progress and clear history after the first load.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.valrafen.common.ApiUrls;

public class EcodeWebMap extends Activity {
	WebView webView;
	ProgressBar progressBar;
	private String pageUrl = "";
	/**
	 * Read and cleared by WebMapChromeClient after the first complete load.
	 */
	boolean firstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.product_web);
		webView = (WebView) findViewById(R.id.webmap);
		progressBar = (ProgressBar) findViewById(R.id.position_progressBar);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setJavaScriptEnabled(true);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Uri.encode escapes the address so spaces and other reserved characters survive in the
		// query.
		String url = ApiUrls.route("http://api.map.baidu.com/geocoder?address="
				+ Uri.encode(bundle.getString("str")) + "&output=html");
		webView.loadUrl(url);
		webView.setWebChromeClient(new WebMapChromeClient(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool;
		// Back stops loading and closes the page instead of going back through
		// page history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			webView.stopLoading();
			finish();
			bool = true;
		} else {
			// Other keys keep the default handling.
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}
}
