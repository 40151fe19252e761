/*
 * Shows the friends' activity feed in a WebView loaded for the current user and acts as listener
 * for voice playback. When audio ends or is stopped, it tells the page by calling the page's
 * JavaScript endvoice() function. The page reaches native code through a JavaScript interface
 * exposed as android, and the friend-list label opens FriendsActivity.
 */
package com.valrafen;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrafen.common.ApiUrls;
import com.valrafen.common.UserSession;
import com.umeng.analytics.MobclickAgent;

public class FriendDynamicActivity extends Activity implements
		OnCompletionListener, OnPreparedListener {

	WebView webview;
	MediaPlayer player;
	RelativeLayout mProgressBar;
	private TextView mfriendlist;

	/**
	 * When playback reaches its natural end, the page is notified the same way stopPlayer does.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		webview.loadUrl("javascript:endvoice()");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.c(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_friend_dynamic);

		mfriendlist = (TextView) findViewById(R.id.good_friend);
		mProgressBar = (RelativeLayout) findViewById(R.id.friend_dynamic_progress_layout);

		mfriendlist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FriendDynamicActivity.this,
						FriendsActivity.class);
				startActivity(intent);
			}
		});

		webview = (WebView) findViewById(R.id.friend_dynamic_webview);
		// Colour 0 is fully transparent, letting the layout background show through.
		webview.setBackgroundColor(0);

		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		WebSettings settings = webview.getSettings();
		// Required both by the page's own scripts and by the javascript: URLs used to call
		// endvoice().
		settings.setJavaScriptEnabled(true);

		webview.loadUrl(ApiUrls.friendDynamicUrl + "?userid="
				+ UserSession.userId);
		webview.addJavascriptInterface(new FriendDynamicWebAppInterface(this, this),
				"android");
		webview.setWebViewClient(new FriendDynamicWebViewClient(this));

		webview.setWebChromeClient(new FriendDynamicChromeClient(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Stopping in onPause keeps audio from continuing after the screen leaves the foreground.
		stopPlayer();
	}

	/**
	 * Starts playback as soon as a player with this activity as listener finishes preparing.
	 */
	@Override
	public void onPrepared(MediaPlayer player) {
		player.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Stops the player if it is playing, releases it, clears the field and notifies the page; the
	 * null field makes repeat calls no-ops. Exceptions, such as isPlaying on a player in an
	 * invalid state, are ignored.
	 */
	public void stopPlayer() {
		try {
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
				}
				player.release();
				player = null;
				webview.loadUrl("javascript:endvoice()");
			}
		} catch (Exception e) {

		}
	}

}
