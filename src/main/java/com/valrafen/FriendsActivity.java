/*
 * Shows the current user's friend list in a WebView. From here the user can filter the list by
 * search words or open the activity feed, the friend-list dialog or the add-friends screen. Each
 * list load uses the same query of userid, type (friendType, fixed at "0" here) and words, so
 * search and clear differ only in the words value. onResume shows the progress layout and reloads
 * the unfiltered list, which also happens right after onCreate's initial load.
 */
package com.valrafen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrafen.common.ApiUrls;
import com.valrafen.common.UserSession;
import com.umeng.analytics.MobclickAgent;

public class FriendsActivity extends Activity implements OnClickListener {
	WebView friendsWebView;
	String selectedFriendId;
	RelativeLayout progressLayout;
	String friendType = "0";
	String searchWords = "";
	ImageView clearButton;
	/**
	 * Static field holding the button of the most recently created instance; tapping it hides it
	 * before the dialog opens.
	 */
	public static ImageButton friendsListButton;
	EditText searchInput;
	/**
	 * Created with the field initializers, before onCreate, and attached to the search input in
	 * initViews.
	 */
	TextWatcher searchWatcher = new SearchTextWatcher(this);
	private TextView dynamicButton;
	private ImageButton addFriendButton;
	private ImageView searchButton;

	private void initViews() {
		friendsWebView = (WebView) findViewById(R.id.friends_webview);
		friendsWebView.setHorizontalScrollBarEnabled(false);
		WebSettings webSettings = friendsWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Turns off the WebView cache so each load fetches the list from the server.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		friendsWebView.setWebViewClient(new FriendsWebViewClient(this));
		friendsWebView.loadUrl(ApiUrls.friendsUrl + "?userid="
				+ UserSession.userId + "&type=" + friendType + "&words=");
		// Keeps the WebView from taking focus, so typing stays in the search field.
		friendsWebView.setFocusable(false);
		friendsWebView.setFocusableInTouchMode(false);

		dynamicButton = (TextView) findViewById(R.id.friends_dynamic_button);
		friendsListButton = (ImageButton) findViewById(R.id.friends_friendslist_button);
		addFriendButton = (ImageButton) findViewById(R.id.add_friends_button);
		progressLayout = (RelativeLayout) findViewById(R.id.friends_progress_layout);
		searchButton = (ImageView) findViewById(R.id.search_button);
		clearButton = (ImageView) findViewById(R.id.clear_button);
		searchInput = (EditText) findViewById(R.id.search_friends);
		searchInput.addTextChangedListener(searchWatcher);

		dynamicButton.setOnClickListener(this);
		friendsListButton.setOnClickListener(this);
		addFriendButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);

		searchInput.setOnKeyListener(new SearchKeyListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friends_dynamic_button:

			Intent dynamics = new Intent();
			dynamics.setClass(this, FriendDynamicActivity.class);
			startActivity(dynamics);
			break;
		case R.id.friends_friendslist_button:
			friendsListButton.setVisibility(View.GONE);
			Intent intent = new Intent();
			intent.setClass(this, FriendsListDialogActivity.class);
			startActivity(intent);

			break;
		case R.id.add_friends_button:
			// 好友查询页面
			Intent afintent = new Intent();
			afintent.setClass(this, AddFriendsActivity.class);
			startActivity(afintent);
			// This screen finishes, so backing out of the add-friends screen does not return here.
			finish();
			break;
		case R.id.search_button:
			// search
			searchWords = searchInput.getText().toString();
			// Whitespace-only input is ignored; otherwise the words are URI-encoded, so "a b" is
			// sent as a%20b.
			if (!searchWords.trim().equals("") && searchWords != null) {
				friendsWebView.loadUrl(ApiUrls.friendsUrl + "?userid="
						+ UserSession.userId + "&type=" + friendType
						+ "&words=" + Uri.encode(searchWords));
			}

			break;
		case R.id.clear_button:
			// clear search words
			searchWords = searchInput.getText().toString();
			// Acts only when there is text; emptying the input and reloading with empty words
			// restores the full list.
			if (!searchWords.trim().equals("") && searchWords != null) {

				searchInput.setText("");
				friendsWebView.loadUrl(ApiUrls.friendsUrl + "?userid="
						+ UserSession.userId + "&type=" + friendType
						+ "&words=");
			}

			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.c(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_friends);
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
			
	}

	@Override
	protected void onResume() {
		// Every return to this screen reloads the unfiltered list, dropping any search results
		// shown before leaving.
		progressLayout.setVisibility(View.VISIBLE);
		friendsWebView.loadUrl(ApiUrls.friendsUrl + "?userid="
				+ UserSession.userId + "&type=" + friendType + "&words=");
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
