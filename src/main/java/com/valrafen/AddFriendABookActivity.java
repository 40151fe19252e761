/*
 * Lists the phone's contacts for inviting inside the add-friend tab host, and can open the
 * messaging app with a prepared text. onCreate wires a ContactsProvider into an
 * InviteListController, which an InviteAdapter uses as the list's adapter and also as its scroll
 * listener; AddFriendHandler goes to the adapter for messages back to this page. The page joins
 * AddFriendsActivity.activities on create and leaves it on destroy, so the host can finish it
 * together with the other tab pages.
 */
package com.valrafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ListView;

/**
 * 从通讯录添加好友界面.
 */
public class AddFriendABookActivity extends Activity {
	com.valrafen.friendlist.InviteAdapter friendAdapter;
	com.valrafen.friendlist.InviteListController backController;
	Handler handler;
	private com.valrafen.friendlist.DataProvider dataSource;
	ListView listView;

	/**
	 * 发送短信息.
	 * 
	 * @param recipient
	 *            短信接收人
	 * @param body
	 *            短信内容
	 */
	final void sendSms(String recipient, String body) {
		// The smsto: URI carries the recipient, and the two extras pass the message body and a
		// compose flag to whichever app handles SENDTO.
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
				+ recipient));
		sendIntent.putExtra("sms_body", body);
		sendIntent.putExtra("compose_mode", true);
		try {
			if (sendIntent != null) {
				// With this flag the launched composer is cleared from this task when the task is
				// reset from the launcher, so returning to the app lands on this page, not the
				// composer.
				sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				Log.d("valrafen", "Launching intent: " + sendIntent
						+ " with extras: " + sendIntent.getExtras());
				startActivity(sendIntent);
			}
		} catch (ActivityNotFoundException e) {
			// startActivity throws when no installed app handles SENDTO for smsto:, so the user
			// sees a not-supported dialog instead of a crash.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.method_not_supported);
			builder.setPositiveButton(R.string.ok, null);
			builder.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddFriendsActivity.activities.add(this);
		com.umeng.analytics.MobclickAgent.c(this);
		// A window feature must be requested before setContentView; Android rejects it once the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invite_friend_list);
		handler = new AddFriendHandler(this);
		dataSource = new com.valrafen.friendlist.ContactsProvider(this);
		backController = new com.valrafen.friendlist.InviteListController(
				this, dataSource);
		listView = (ListView) findViewById(R.id.contacts_list_view);
		friendAdapter = new com.valrafen.friendlist.InviteAdapter(listView,
				this, R.layout.cell_contact, R.layout.title_invite, backController, handler);
		listView.setAdapter(friendAdapter);
		listView.setOnScrollListener(friendAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if(backController != null) backController.cancelLoading();
		}
		// This method only cancels a running load first; the key then takes its usual way.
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
		// Leaving the shared list keeps the host from holding on to this page after it is
		// destroyed.
		AddFriendsActivity.activities.remove(this);
	}
}
