/*
 * Opens the page whose address arrives in the intent's "url" extra inside a transparent,
 * JavaScript-enabled WebView. PageLoadClient and TitleChromeClient handle page events, and
 * WebDownloadListener handles downloads. The close button ends the screen, and the back key walks
 * back through the WebView's history before leaving. Two handlers, the share listener and the
 * share popup listener each receive this activity.
 */
package com.valrafen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarara.gallery3d.data.MediaItem;
import com.valrafen.common.ImageLoader;
import com.valrafen.widget.SharePopupWindow;
import com.umeng.analytics.MobclickAgent;

public class DynamicTitleActivity extends Activity {
	WebView webView;
	RelativeLayout loadingLayout;
	private ImageButton backButton;
	private ImageButton closeButton;
	TextView titleView;
	String pageUrl;
	String pageTitle;
	ImageView errorImage;
	private  MediaItem mediaItem = null;
	SharePopupWindow popupMenu;
	ImageLoader shareHelper=new ImageLoader();
	Handler shareLoginHandler;
	Handler pageTitleHandler;
	/**
	 * Built during field initialization, before onCreate runs, so it gets the activity before any
	 * view exists.
	 */
	View.OnClickListener shareClickListener = new ShareClickListener(this);

	private void initViews() {
		webView = (WebView) findViewById(R.id.title_web_view);
		loadingLayout = (RelativeLayout) findViewById(R.id.title_loading_layout);
		titleView = (TextView) findViewById(R.id.title_text_title);
		errorImage = (ImageView) findViewById(R.id.title_web_loading_error_image);
		webView.getSettings().setJavaScriptEnabled(true);
		// Colour 0 is fully transparent in ARGB, so whatever lies behind the WebView shows through
		// the page.
		webView.setBackgroundColor(0);
		webView.setHorizontalScrollBarEnabled(false);
		Bundle bundle = getIntent().getExtras();
		// The title starts as a fixed string resource, not the page's own title.
		titleView.setText(R.string.area_share);
		String url = bundle.getString("url");
		// pageUrl keeps the starting address even after the WebView navigates elsewhere.
		pageUrl = url;
		webView.loadUrl(url);
		webView.setWebViewClient(new PageLoadClient(this));
		webView.setWebChromeClient(new TitleChromeClient(this));
		backButton = (ImageButton) findViewById(R.id.title_button_back);
		// The back button is hidden, yet it still receives the share popup listener.
		backButton.setVisibility(View.GONE);
		webView.setDownloadListener(new WebDownloadListener(this));
		backButton.setOnClickListener(new SharePopupListener(this));
		closeButton = (ImageButton) findViewById(R.id.title_button_close);
		closeButton.setOnClickListener(new CloseClickListener(this));
		shareLoginHandler = new DynamicTitleHandler(this);
		pageTitleHandler = new TitleHandler(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.c(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_site_title);
		initViews();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key while the WebView has history; only at the first
		// page does the key reach the superclass and close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
