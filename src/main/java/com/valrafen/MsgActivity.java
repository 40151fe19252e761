/*
 * Shows the user's message page in a WebView loaded from ApiUrls.messagePageUrl with the session
 * user id as a query parameter; a user id of 42, for example, adds "?userid=42". loadMessages()
 * separately posts a JSON body holding "userid" to ApiUrls.messageListUrl and passes the reply to
 * loadHandler, a MsgHandler. The back button and the title text each get their own listener built
 * with this activity.
 */
package com.valrafen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.valrafen.common.ApiUrls;
import com.valrafen.common.HttpRequestTask;
import com.valrafen.common.UserSession;
import com.umeng.analytics.MobclickAgent;

public class MsgActivity extends Activity {

	private ImageButton backButton;
	private TextView titleText;
	ImageView emptyImage;
	RelativeLayout contentLayout;
	JSONObject payload;
	WebView webView;
	private Handler loadHandler;

	/**
	 * loadHandler is assigned only at the end of onCreate, so a call made before that passes a
	 * null handler to the request.
	 */
	public void loadMessages() {
		try {
			URL url = new URL(ApiUrls.messageListUrl);
			String msgLoadUrl = url.toString();
			JSONObject requestObject = new JSONObject();
			requestObject.put("userid", UserSession.userId);
			String jsonString = requestObject.toString();
			new HttpRequestTask(msgLoadUrl, jsonString, loadHandler);

		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		MobclickAgent.c(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_msg);

		webView = (WebView) findViewById(R.id.web_view);
		webView.setVerticalScrollBarEnabled(false);
		// JavaScript is enabled before loadUrl so the page's scripts can run, and the
		// WebViewClient is attached right after loading has started.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(ApiUrls.messagePageUrl + "?userid="
				+ UserSession.userId);
		webView.setWebViewClient(new MsgWebViewClient(this));
		backButton = (ImageButton) findViewById(R.id.imgBtn_back_msg);
		titleText = (TextView) findViewById(R.id.txtView_title);
		emptyImage = (ImageView) findViewById(R.id.empty_image);
		contentLayout = (RelativeLayout) findViewById(R.id.content_layout);

		loadHandler = new MsgHandler(this);
		backButton.setOnClickListener(new MsgCloseListener(this));
		titleText.setOnClickListener(new MsgRefreshListener(this));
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
