/*
 * Hosts the add-friend screen as a TabActivity with three tabs (Sina, QQ and address book), each
 * an embedded activity started from an Intent. The order in which onCreate adds them fixes the
 * indices 0, 1 and 2 that updateTabState switches on; onTabChanged maps each tab tag, the
 * localized tab name, back to that index to restyle the tab backgrounds and show or hide the
 * invite button. The invite button starts a login for the current tab's account, reporting to
 * AddFriendsHandler. The static activities list lets goHome and restartWithCurrentTab finish the
 * host and every tab page together.
 */
package com.valrafen;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.valrafen.common.WeiboLoginManager;
import com.valrafen.common.WeiboManager;

import java.util.ArrayList;

/**
 * 添加好友页
 *
 */
public class AddFriendsActivity extends TabActivity implements
		View.OnClickListener, TabHost.OnTabChangeListener{

	/**
	 * Holds the host and every tab page until each is destroyed; goHome and restartWithCurrentTab
	 * finish them all. Both loops cast each entry, so only Activity instances may be added.
	 */
	public static ArrayList activities = new ArrayList();
	private TextView inviteButton;
	private TabHost tabHost;
	private TabWidget tabWidget;
	private LayoutInflater inflater;
	private ImageView backButton;
	Handler handler;

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.friend_back);
		inviteButton = (TextView) findViewById(R.id.invaite_friends);
		inviteButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	/**
	 * Reads the current tab before anything is finished, then starts a fresh host whose onCreate
	 * reopens that tab from the curindex extra; for example, on the QQ tab the new host opens at
	 * index 1.
	 */
	void restartWithCurrentTab() {
		int index = tabHost.getCurrentTab();
		for (Object activity : activities) {
			((Activity) activity).finish();
		}
		Intent mIntent = new Intent();
		mIntent.setClass(this, AddFriendsActivity.class);
		mIntent.putExtra("curindex", index);
		startActivity(mIntent);
	}

	/**
	 * index must follow the tab order of onCreate (0 Sina, 1 QQ, 2 address book); any other value
	 * changes nothing. Each case marks one tab selected and the other two unselected. It shows the
	 * invite button only while that tab's account is not logged in, so the button acts as a login
	 * prompt.
	 */
	public void updateTabState(int index, boolean needRestart) {
		switch (index) {

		case 0:

			if (WeiboLoginManager.checkLogin(AddFriendsActivity.this)) {
				inviteButton.setEnabled(false);
				inviteButton.setVisibility(View.GONE);
			} else {
				inviteButton.setEnabled(true);
				inviteButton.setVisibility(View.VISIBLE);
			}

			tabWidget.getChildAt(0).setBackgroundResource(
					R.drawable.xinlang_select);
			tabWidget.getChildAt(1).setBackgroundResource(
					R.drawable.qq_unselect);
			tabWidget.getChildAt(2).setBackgroundResource(
					R.drawable.phone_unselect);

			break;

		case 1:

			if (WeiboManager.getInstance().ensureAuthorized(
					AddFriendsActivity.this)) {
				inviteButton.setEnabled(false);
				inviteButton.setVisibility(View.GONE);
			} else {
				inviteButton.setEnabled(true);
				inviteButton.setVisibility(View.VISIBLE);
			}
			tabWidget.getChildAt(0).setBackgroundResource(
					R.drawable.xinlang_unselect);
			tabWidget.getChildAt(1).setBackgroundResource(
					R.drawable.qq_select);
			tabWidget.getChildAt(2).setBackgroundResource(
					R.drawable.phone_unselect);
			break;

		case 2:

			// The address book needs no login, so the button is always off; INVISIBLE keeps its
			// layout space, where the other cases use GONE.
			inviteButton.setEnabled(false);
			inviteButton.setVisibility(View.INVISIBLE);

			tabWidget.getChildAt(0).setBackgroundResource(
					R.drawable.xinlang_unselect);
			tabWidget.getChildAt(1).setBackgroundResource(
					R.drawable.qq_unselect);
			tabWidget.getChildAt(2).setBackgroundResource(
					R.drawable.phone_select);
			break;
		}
	}

	public void addSinaTab() { // 新浪添加好友

		// The indicator starts with the unselected background; updateTabState swaps in the
		// selected one for the current tab.
		View sinaView = inflater.inflate(R.layout.friend_tabitem, null);
		sinaView.setBackgroundResource(R.drawable.xinlang_unselect);
		TextView title = (TextView) sinaView.findViewById(R.id.linesTextView);
		title.setText(getResources().getString(
				R.string.add_friend_tabhost_sinaname));

		Intent sinaIntent = new Intent(this, AddFriendSinaActivity.class);
		// The tab tag is the localized tab name, and onClick and onTabChanged tell tabs apart by
		// comparing with this same string, ignoring case.
		TabHost.TabSpec sinaSpec = tabHost.newTabSpec(getResources().getString(
				R.string.add_friend_tabhost_sinaname));
		sinaSpec.setIndicator(sinaView);
		sinaSpec.setContent(sinaIntent);
		tabHost.addTab(sinaSpec);

	}

	public void addQqTab() {// 腾讯添加好友

		View qqView = inflater.inflate(R.layout.friend_tabitem, null);
		qqView.setBackgroundResource(R.drawable.qq_unselect);
		TextView title = (TextView) qqView.findViewById(R.id.linesTextView);
		title.setText(getResources().getString(
				R.string.add_friend_tabhost_tencentname));
		Intent qqIntent = new Intent(this, AddFriendQQActivity.class);
		TabHost.TabSpec qqSpec = tabHost.newTabSpec(getResources().getString(
				R.string.add_friend_tabhost_tencentname));
		qqSpec.setIndicator(qqView);
		qqSpec.setContent(qqIntent);
		tabHost.addTab(qqSpec);

	}

	public void addAddressBookTab() {
		View addressView = inflater.inflate(R.layout.friend_tabitem, null);
		addressView.setBackgroundResource(R.drawable.phone_unselect);
		TextView title = (TextView) addressView
				.findViewById(R.id.linesTextView);
		title.setText(getResources().getString(
				R.string.add_friend_tabhost_addressbookname));
		Intent addressIntent = new Intent(this, AddFriendABookActivity.class);
		TabHost.TabSpec addressSpec = tabHost.newTabSpec(getResources().getString(
				R.string.add_friend_tabhost_addressbookname));
		addressSpec.setIndicator(addressView);
		addressSpec.setContent(addressIntent);
		tabHost.addTab(addressSpec);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		// Only the first down press of back is handled here, for the host and its embedded pages
		// alike; it leaves for MainActivity and the event is consumed. Other keys go on as usual.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {// 如果返回键
			goHome();
			handled = true;
		}
		return handled || super.dispatchKeyEvent(event);
	}

	void goHome() {
		Intent intent = new Intent();
		// CLEAR_TOP brings an existing MainActivity forward and closes the activities above it in
		// the task; the from extra tells it which screen sent the user back.
		intent.setClass(getApplication(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("from", FriendsActivity.class.getName());
		startActivity(intent);
		// Finishes the host and every tab page currently registered in activities.
		for (Object activity : activities) {
			((Activity) activity).finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		/* 返回按钮 */
		case R.id.friend_back:
			goHome();
			break;

		/* 邀请按钮 */
		case R.id.invaite_friends:

			// The Sina tab starts loginAndPublish and the QQ tab starts relogin, both reporting to
			// handler; the address book tab does nothing.
			if (tabHost.getCurrentTabTag().equalsIgnoreCase(
					getResources().getString(
							R.string.add_friend_tabhost_sinaname))) {

				WeiboLoginManager.getInstance().loginAndPublish(this, handler);

			} else if (tabHost.getCurrentTabTag().equalsIgnoreCase(
					getResources().getString(
							R.string.add_friend_tabhost_tencentname))) {

				WeiboManager.getInstance().relogin(this, handler);
			} else if (tabHost.getCurrentTabTag().equalsIgnoreCase(
					getResources().getString(
							R.string.add_friend_tabhost_addressbookname))) {

			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host registers itself too, so goHome and restartWithCurrentTab finish it along with
		// the tab pages.
		activities.add(this);
		com.umeng.analytics.MobclickAgent.c(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabhost);

		tabHost = getTabHost();
		tabWidget = getTabWidget();
		tabWidget.setStripEnabled(false);

		// setup with the LocalActivityManager must come before adding tabs whose content is an
		// Intent, since the embedded activities run under that manager.
		tabHost.setup(getLocalActivityManager());
		inflater = LayoutInflater.from(getBaseContext());
		// initViews must run before updateTabState below, which uses inviteButton.
		initViews();// init views

		// These three calls fix the tab indices 0, 1 and 2 that updateTabState relies on.
		addSinaTab();
		addQqTab();
		addAddressBookTab();

		tabHost.setOnTabChangedListener(this);
		// The first addTab already made tab 0 current, and setCurrentTab notifies the listener
		// only when the tab changes. With curindex 2, onTabChanged restyles the tabs and then the
		// next line repeats it; with curindex 0, only the next line does.
		tabHost.setCurrentTab(getIntent().getIntExtra("curindex", 0));// 设置当前activity

		updateTabState(tabHost.getCurrentTab(), false);
		// handler is assigned last, but onClick is its only reader here, and clicks arrive only
		// after onCreate returns.
		handler = new AddFriendsHandler(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activities.remove(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Maps the tag back to the index order of onCreate; an unknown tag leaves the tab state
		// unchanged.
		if (tabId.equalsIgnoreCase(getResources().getString(
				R.string.add_friend_tabhost_sinaname))) {
			updateTabState(0, true);
		} else if (tabId.equalsIgnoreCase(getResources().getString(
				R.string.add_friend_tabhost_tencentname))) {
			updateTabState(1, true);
		} else if (tabId.equalsIgnoreCase(getResources().getString(
				R.string.add_friend_tabhost_addressbookname))) {
			updateTabState(2, true);
		}
	}
}
