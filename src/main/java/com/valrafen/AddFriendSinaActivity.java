/*
 * Builds the Sina tab's invite list, but only when WeiboLoginManager.checkLogin returns true: then
 * a FriendsProvider feeds an InviteListController and an InviteAdapter, with
 * SinaFriendRequestHandler for messages. When it returns false, no layout is set and the list
 * fields stay null. It joins AddFriendsActivity.activities on create and leaves it on destroy.
 */
package com.valrafen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ListView;

import com.valrafen.common.WeiboLoginManager;

/**
 * 通过新浪添加好友页
 */
public class AddFriendSinaActivity extends Activity {
	com.valrafen.friendlist.InviteAdapter friendAdapter;
	com.valrafen.friendlist.InviteListController backController;
	Handler handler;
	private com.valrafen.friendlist.DataProvider dataSource;
	ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddFriendsActivity.activities.add(this);
		com.umeng.analytics.MobclickAgent.c(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Without a login nothing below runs, so backController can be null later in onKeyDown.
		if (WeiboLoginManager.checkLogin(this)) {
			setContentView(R.layout.invite_friend_list);
			handler = new SinaFriendRequestHandler(this);
			dataSource = new com.valrafen.friendlist.FriendsProvider(this);
			backController = new com.valrafen.friendlist.InviteListController(
					this, dataSource);
			listView = (ListView) findViewById(R.id.contacts_list_view);
			friendAdapter = new com.valrafen.friendlist.InviteAdapter(
					listView, this, R.layout.cell_contact,
					R.layout.title_invite, backController, handler);
			listView.setAdapter(friendAdapter);
			listView.setOnScrollListener(friendAdapter);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Guarded because backController is null when checkLogin failed in onCreate.
			if(backController != null) backController.cancelLoading();
		}
		return super.onKeyDown(keyCode, event);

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
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AddFriendsActivity.activities.remove(this);
	}

}
