/*
 * Shows the friend_list_dialog layout without a title bar and closes it on a touch that reaches
 * the activity itself. The root layout and the six text entries all send clicks to onClick, whose
 * switch has only an empty default branch, so clicks change nothing. Before finishing,
 * onTouchEvent makes the static FriendsActivity.friendsListButton visible again, so that button
 * must be set while this screen is open.
 */
package com.valrafen;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FriendsListDialogActivity extends Activity implements View.OnClickListener{

	private TextView firstTextView;
	private TextView secondTextView;
	private TextView thirdTextView;
	private TextView fourthTextView;
	private TextView fifthTextView;
	private TextView sixthTextView;
	private RelativeLayout layout;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	
	/**
	 * Gets only touches that no view consumed. The root layout and the text views are clickable
	 * and so consume theirs, leaving mainly touches outside them.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		FriendsActivity.friendsListButton.setVisibility(View.VISIBLE);
		finish();
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.umeng.analytics.MobclickAgent.c(this);
		// Must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friend_list_dialog);
		initViews() ;
	}
	
	private void initViews(){
		layout = (RelativeLayout)this.findViewById(R.id.friends_list_dia_layout);
		firstTextView = (TextView)findViewById(R.id.friends_list_friends);
		secondTextView = (TextView)findViewById(R.id.friends_list_ask);
		thirdTextView = (TextView)findViewById(R.id.friends_list_recommend);
		fourthTextView = (TextView)findViewById(R.id.friends_list_search);
		fifthTextView = (TextView)findViewById(R.id.friends_list_near);
		sixthTextView = (TextView)findViewById(R.id.friends_list_quanzi);
		// Making the root layout clickable means touches on its empty area are consumed and do not
		// close the screen.
		layout.setOnClickListener(this);
		firstTextView.setOnClickListener(this);
		secondTextView.setOnClickListener(this);
		thirdTextView.setOnClickListener(this);
		fourthTextView.setOnClickListener(this);
		fifthTextView.setOnClickListener(this);
		sixthTextView.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
}
