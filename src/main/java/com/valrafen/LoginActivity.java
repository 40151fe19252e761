/*
 * Offers four ways in: two third-party logins through WeiboLoginManager and WeiboManager, account
 * login in AppLoginActivity and registration in RegisterActivity. The third-party managers report
 * to loginHandler. The two screens are started for a result, and any RESULT_OK from them is turned
 * into a what=0 message for the same loginHandler, so one handler covers every path. routeBack
 * uses the "from" extra to decide whether to return through MainActivity or just close.
 */
package com.valrafen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.valrafen.common.ImageLoader;
import com.valrafen.common.WeiboLoginManager;
import com.valrafen.common.WeiboManager;

public class LoginActivity extends Activity implements View.OnClickListener {

	private Button firstLoginButton;
	private Button secondLoginButton;
	private Button appLoginButton;
	private Button registerButton;
	ProgressDialog progressDialog;
	private ImageButton closeButton;
	Handler registerHandler;
	ImageLoader imageHelper = new ImageLoader();
	private Handler loginHandler;
	private Activity activity;
	/**
	 * Overwritten in onCreate by the "from" extra, which is null when the caller passed none.
	 */
	private String  fromActivity = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView, so the title bar is removed before any
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		com.umeng.analytics.MobclickAgent.c(this);
		activity = this;
		fromActivity = this.getIntent().getStringExtra("from");
		setContentView(R.layout.login_new);
		initViews();
        registerHandler = new LoginHandler(this);
        loginHandler = new LoginResultHandler(this);
	}

	/**
	 * For "from" of Nearby, Aentrality, Friends or FriendHome, it reopens MainActivity with the
	 * same "from" and finishes. For Publish, DynamicTitle or PictureDetail, it only finishes. Any
	 * other value leaves this screen open.
	 */
	void routeBack(){
		if(!NearbyActivity.class.getName().equals(fromActivity)&&!AentralityActivity.class.getName().equals(fromActivity)&&!FriendsActivity.class.getName().equals(fromActivity)
				&&!fromActivity.equals(FriendHomeActivity.class.getName())&&!fromActivity.equals(AentralityActivity.class.getName())){
			if((fromActivity != null && fromActivity.equals(PublishActivity.class.getName()))||fromActivity.equals(DynamicTitleActivity.class.getName())||fromActivity.equals(PictureDetailActivity.class.getName())){
				this.finish();
			}
		}else{
			Intent intent =new Intent();
			
			intent.setClass(this.getApplication(), MainActivity.class);
			// CLEAR_TOP brings back an existing MainActivity in the task and removes the
			// activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("from",fromActivity);
			this.startActivity(intent);
			this.finish() ;
		}
	}
	
    private void initViews(){
    	firstLoginButton = (Button)findViewById(R.id.ac_login_weixin);
    	secondLoginButton = (Button)findViewById(R.id.ac_login_weibo);
		appLoginButton = (Button)findViewById(R.id.ac_login_zhanghu);
		registerButton = (Button)findViewById(R.id.ac_login_regist);
		closeButton = (ImageButton)findViewById(R.id.ac_login_close);
		closeButton.setOnClickListener(this);
		firstLoginButton.setOnClickListener(this);
		secondLoginButton.setOnClickListener(this);
		appLoginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
	}
    
	
    
	/**
	 * Dismisses the progress dialog when one exists.
	 */
	final void dismissDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	public void onClick(View v) { 
		switch (v.getId()) {
		case R.id.ac_login_weixin: 
			// Both third-party logins report to loginHandler, the handler that also gets the
			// account-login result below.
			WeiboLoginManager.getInstance().login(LoginActivity.this, loginHandler);
			break;
		
		case R.id.ac_login_weibo:
			WeiboManager.getInstance().login(this, loginHandler);
			break;
			
		case R.id.ac_login_zhanghu:
			com.umeng.analytics.MobclickAgent.onEvent(this, "app_login") ;
			Intent intent = new Intent();	
			intent.setClass(LoginActivity.this, AppLoginActivity.class);
			// Account login and registration both use request code 0, and onActivityResult does
			// not tell them apart.
			LoginActivity.this.startActivityForResult(intent, 0);
			break;
			
		case R.id.ac_login_regist:
			com.umeng.analytics.MobclickAgent.onEvent(this, "app_register") ;
			Intent register = new Intent();	
			register.setClass(LoginActivity.this, RegisterActivity.class);
			LoginActivity.this.startActivityForResult(register, 0);
			break;
		case R.id.ac_login_close:
			this.finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK counts as success. It posts what=0 with an empty "result" string and type
		// 0, without reading the returned data.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = new Bundle();
			StringBuffer result = new StringBuffer();
			Message loginMessage = new Message();
			loginMessage.what = 0;
			bundle.putCharSequence("result", result.toString());
			bundle.putInt("type", 0);
			loginMessage.setData(bundle);
			loginHandler.sendMessage(loginMessage);
			
		}else{
			// Only non-OK results reach the superclass.
			super.onActivityResult(requestCode, resultCode, data);
		}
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
