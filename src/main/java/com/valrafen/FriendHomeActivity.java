/*
 * Shows one user's home page in a WebView with a header button whose role depends on whose page it
 * is. The launching intent supplies url, friendid and isAttention: an empty friendid loads the
 * given url, and any other builds the home URL from the friend and current user ids. On another
 * user's page the button reads add-friend or cancel-attention. A tap sends logged-out users to
 * LoginActivity and otherwise starts AddFriendThread or opens AlterRemarkActivity. The activity is
 * also the voice playback listener and releases its player on resume and destroy.
 */
package com.valrafen;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrafen.common.ApiUrls;
import com.valrafen.common.UserSession;
import com.umeng.analytics.MobclickAgent;

public class FriendHomeActivity extends Activity implements
		OnCompletionListener, OnPreparedListener, OnClickListener {
	WebView webview;
	RelativeLayout mProgressBar;
	MediaPlayer player;
	private ImageButton mBack_btn;
	TextView mRemark_btn;
	/**
	 * Read from the intent only when viewing someone else's page; it chooses the button label.
	 */
	private boolean isAttention=false;
	Handler handler;
	String FriendId;
	String picture_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.c(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_friend_home);

		init();
		handler = new FriendHomeHandler(this);
	}

	private void init() {
		mRemark_btn = (TextView) this.findViewById(R.id.friend_home_remark);
		mBack_btn = (ImageButton) this.findViewById(R.id.friend_home_back);
		mProgressBar = (RelativeLayout) findViewById(R.id.friend_home_progress_layout);
		mRemark_btn.setOnClickListener(this);
		mBack_btn.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.friend_home_webview);
		webview.setBackgroundColor(0);
		webview.setHorizontalScrollBarEnabled(false);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new FriendHomeWebViewClient(this));
		webview.setWebChromeClient(new FriendHomeChromeClient(this));
		webview.addJavascriptInterface(new FriendHomeWebAppInterface(this, this),
				"android");
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String url = bundle.getString("url");
		FriendId = bundle.getString("friendid");
		// On one's own page the button is hidden but keeps its layout space.
		if(FriendId.equals(UserSession.userId))
		{
			mRemark_btn.setVisibility(View.INVISIBLE);
		}else{
			isAttention = bundle.getBoolean("isAttention");
			if (isAttention) {
				mRemark_btn.setText(getString(R.string.cancel_attention));
			} else {
				mRemark_btn.setText(getString(R.string.send_addfriend));
			}
		}
		// An empty friend id falls back to the raw url extra from the intent.
		if (FriendId.equals("")) {
			webview.loadUrl(url);
		} else {
			webview.loadUrl(ApiUrls.friendHomeUrl + "?friendid=" + FriendId + "&userid=" + UserSession.userId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_home_back:
			finish();
			break;
		case R.id.friend_home_remark:
			if (!UserSession.isLogin) {
				Intent logins = new Intent();
				// Tells LoginActivity which screen sent the user there.
				logins.putExtra("from", FriendHomeActivity.class.getName());
				logins.setClass(this, LoginActivity.class);
				startActivity(logins);
			} else {
				// 发送加为好友请求
				if (mRemark_btn.getText().equals(getString(R.string.send_addfriend))) {
					Thread thread = new AddFriendThread(
							this);

					thread.start();
				} else {
					// 修改备注
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("friendid", FriendId);
					intent.putExtras(bundle);
					intent.setClass(this, AlterRemarkActivity.class);
					startActivity(intent);
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Calls the page's endvoice() function when playback reaches its end.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		webview.loadUrl("javascript:endvoice()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopPlayer();
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		player.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Releases any player still held whenever the screen returns to the foreground.
		stopPlayer();
	}

	/**
	 * Stops, releases and clears the player; a null player is a no-op and errors are ignored, and
	 * unlike the feed screen this does not call the page.
	 */
	public void stopPlayer() {
		try {
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
				}
				player.release();
				player = null;
			}
		} catch (Exception e) {

		}
	}

}
