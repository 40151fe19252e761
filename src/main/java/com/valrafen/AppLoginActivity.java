/*
 * Collects an account and password, checks them locally, then posts them as JSON to the login
 * endpoint along with device identifiers and the session's login type and profile fields. A tap on
 * the login button runs validateInput, shows the loading overlay and calls submitLogin, which
 * hands the request and loginHandler to HttpRequestTask. handleLoginResult later reads the reply
 * from responseJson, copies the profile into UserSession, saves it and finishes with RESULT_OK.
 * The overlay's visibility also marks a request in flight: a second submit is blocked until a
 * result hides it.
 */
package com.valrafen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.brarara.util.MessageHelper;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.HttpRequestTask;
import com.valrafen.common.UserSession;
import com.umeng.analytics.MobclickAgent;

public class AppLoginActivity extends Activity implements OnClickListener {

	private EditText accountEdit;
	private EditText passwordEdit;
	private TextView loginButton;
	private TextView forgetPasswordView;
	private ImageView closeButton;
	private Handler loginHandler;
	/**
	 * Must hold the parsed server reply before handleLoginResult runs with status "success".
	 * Unlike the view fields, it is package-private.
	 */
	JSONObject responseJson;
	RelativeLayout loadingLayout;

	private void initViews() {
		forgetPasswordView = (TextView) findViewById(R.id.find_password_text);
		forgetPasswordView.setOnClickListener(this);

		closeButton = (ImageView) findViewById(R.id.login_close);
		closeButton.setOnClickListener(this);

		loginButton = (TextView) findViewById(R.id.login_site_login_button);
		loginButton.setOnClickListener(this);

		accountEdit = (EditText) findViewById(R.id.login_user_account_number_edit);
		passwordEdit = (EditText) findViewById(R.id.login_user_password_edit);

		loadingLayout = (RelativeLayout) findViewById(R.id.login_loading_layout);
	}

	/**
	 * 提交用户登录数据
	 */
	public void submitLogin() {

		String username = this.accountEdit.getText().toString();
		String password = this.passwordEdit.getText().toString();

		try {

			URL url = new URL(ApiUrls.loginUrl);
			String requestUrl = url.toString();
			// 构造post参数内容
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("imsi", UserSession.imsi);
			jsonObject.put("imei", UserSession.imei);
			jsonObject.put("type", UserSession.loginType);
			jsonObject.put("pwd", password);
			jsonObject.put("account", username);
			// A login type of 0 sends empty strings for Nick and Sex; any other type sends the
			// nickname and sex already stored in UserSession.
			if (UserSession.loginType != 0) {
				jsonObject.put("Nick", UserSession.nickName); // 第三方用户昵称
				jsonObject.put("Sex", UserSession.sex); // 第三方用户性别
			} else {
				jsonObject.put("Nick", ""); // 第三方用户昵称
				jsonObject.put("Sex", ""); // 第三方用户性别
			}

			// Both identifiers are put again, replacing the values set above; if either one is
			// null, both keys get the text "null" instead.
			if (UserSession.imei != null && UserSession.imsi != null) {
				jsonObject.put("imsi", UserSession.imsi); // 手机imsi
				jsonObject.put("imei", UserSession.imei); // 手机imei
			}else{
				jsonObject.put("imsi","null"); // 手机imsi
				jsonObject.put("imei","null"); // 手机imei
			}
			String requestBody = jsonObject.toString();
			new HttpRequestTask(requestUrl,
					requestBody, loginHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理登录数据返回
	 */
	public void handleLoginResult(String status, String msg) {
		// status must not be null, since equals is called on it.
		if (status.equals("success")) {
			try {
				loadingLayout.setVisibility(View.GONE);
				// The overlay is hidden before any key is read, so it clears even when a key below
				// is missing.
				UserSession.setLogin(true,0);
				UserSession.userId = responseJson.getString("userid");
				UserSession.sex = responseJson.getString("sex");
				UserSession.nickName = responseJson.getString("nick");
				String avatar = responseJson.getString("headerurl");
				// A missing avatar ("null") or one ending in default.jpg leaves the previous
				// avatarUrl in place.
				if (avatar != null && !avatar.equals("null")
						&& !avatar.endsWith("default.jpg")) {
					UserSession.avatarUrl = avatar;
				}
				UserSession.logo = responseJson.getString("logo");
				UserSession.fansNum = responseJson.getString("fsnum");
				UserSession.save(getBaseContext());
				MessageHelper.getInstance().show(getString(R.string.text_login_success), Gravity.BOTTOM,
						0, 20, getBaseContext());
			} catch (JSONException e1) {
				// If getString finds a key missing, it throws. The fields assigned before it stay
				// in UserSession, saving and the toast are skipped, and the screen still returns
				// RESULT_OK below.
				e1.printStackTrace();
			}
			// Reached after every success status whether or not parsing worked; the caller gets
			// RESULT_OK with an empty intent.
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// On failure the server message is shown and the overlay hidden, so the user can tap
			// login again.
			MessageHelper.getInstance().show(msg, Gravity.BOTTOM,
					0, 20, getBaseContext());
			loadingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 检查登录输入
	 */
	public boolean validateInput() {

		boolean valid = true;
		// EditText.length() counts characters, so a 10-character account is refused and 11 or more
		// pass. A password of only spaces fails the trim test, and only the first failing check
		// shows a message.
		if (accountEdit.length() < 11) {
			MessageHelper.getInstance().show(getString(R.string.text_hint_account),
					Gravity.BOTTOM, 0, 20, getBaseContext());
			valid = false;
		} else if (passwordEdit.getText().toString().trim().equals("")) {
			MessageHelper.getInstance().show(getString(R.string.hint_input_password), Gravity.BOTTOM,
					0, 20, getBaseContext());
			valid = false;
		}
		return valid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_close:
			finish();
			break;
		case R.id.login_site_login_button: {
			// A tap while the overlay is visible does nothing, which keeps one login request in
			// flight at a time.
			if (validateInput()
					&& loadingLayout.getVisibility() != View.VISIBLE) {
				loadingLayout.setVisibility(View.VISIBLE);
				submitLogin();
			}
		}
			break;
		case R.id.find_password_text:
			Intent intent = new Intent();
			intent.setClass(this, ForgetPswActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.c(this);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_register);
		// The handler exists before initViews attaches the click listeners, so submitLogin always
		// has a target for the reply.
		loginHandler = new AppLoginResultHandler(this);
		initViews();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so the analytics agent can time each visible session.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
