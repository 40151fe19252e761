/*
 * Shows a fixed portal page in a JavaScript-enabled WebView, with its address passed through
 * ApiUrls.route. Page events go to AppRecommendWebClient, file downloads go to
 * WebDownloadListener, and the back button closes the screen through CloseClickListener.
 */
package com.valrafen;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.valrafen.common.ApiUrls;

public class AppRecommendActivity extends Activity {

	private ImageButton backButton;
	WebView webView;
	 RelativeLayout loadingLayout;
	

	private void initWebView()
    {
        webView = (WebView) findViewById(R.id.recommend_web_view);
        loadingLayout = (RelativeLayout) findViewById(R.id.recommend_loading_layout);
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_DEFAULT lets the WebView use cached content under normal HTTP cache rules and fetch
        // from the network otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.loadUrl(ApiUrls.route("http://3g.app-portal.example/app/ApkList.aspx"));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new AppRecommendWebClient(this));
        webView.setDownloadListener(new WebDownloadListener(this));
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.c(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_site_recommend);
		backButton = (ImageButton) findViewById(R.id.recommend_button_back);
		// The back button is wired and the WebView built only after setContentView, so every
		// findViewById lookup finds its view.
		backButton.setOnClickListener(new CloseClickListener(this));
		initWebView();
	}
}
