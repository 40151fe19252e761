/*
 * Screen for requesting a password-reset verification code. A valid phone number reveals the
 * verification layout and is posted to the reset endpoint. The request goes through
 * HttpRequestTask with the ForgetPswHandler created in onCreate, so that handler, not this class,
 * deals with the reply.
 */
package com.valrafen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarara.util.MessageHelper;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.HttpRequestTask;
import com.valrafen.common.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPswActivity extends Activity implements OnClickListener {
	private TextView backButton, sendButton;
	private EditText phoneInput;
	JSONObject requestBody;
	private Handler handler;
	RelativeLayout verifyLayout;

	private void initViews() {
		sendButton = (TextView) findViewById(R.id.forget_psw_send);
		sendButton.setOnClickListener(this);

		backButton = (TextView) findViewById(R.id.forget_psw_back);
		backButton.setOnClickListener(this);

		phoneInput = (EditText) findViewById(R.id.forget_psw_input_phone);
		verifyLayout = (RelativeLayout) findViewById(R.id.forget_psw_layout2);
	}

	/**
	 * Sends the phone plus UserSession.imei and UserSession.imsi as JSON under the keys miei and
	 * misi. Building a URL object first makes a malformed ApiUrls.forgetPswUrl throw
	 * MalformedURLException before any request, and every error is only printed.
	 */
	public void sendCode() {
		String tel = phoneInput.getText().toString();
		try {
			String url = new URL(ApiUrls.forgetPswUrl).toString();
			JSONObject request = new JSONObject();
			request.put("phone", tel);
			request.put("miei", UserSession.imei);
			request.put("misi", UserSession.imsi);
			String data = request.toString();
			new HttpRequestTask(url, data, handler);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_psw_send:
			// 发送验证码
			int visible = verifyLayout.getVisibility();
			// While the verification layout is visible, further taps do nothing, so repeat
			// requests are blocked until it is hidden again.
			if (visible != View.VISIBLE) {
				String phone = phoneInput.getText().toString();
				// Requires exactly 11 characters that PhoneNumberUtils accepts as a global number;
				// a 10-digit entry, for example, shows the input-error message instead.
				if (phone.length() == 11
						&& PhoneNumberUtils.isGlobalPhoneNumber(phone)) {
					verifyLayout.setVisibility(View.VISIBLE);
					sendCode();
				} else {
					// 手机号码输入错误
					MessageHelper.getInstance().show(getString(R.string.register_psw_send),
							Gravity.BOTTOM, 0, 20, getBaseContext());
				}
			}
			
			break;
		case R.id.forget_psw_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.c(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forget_psw);
		initViews();
		// Created after the views; sendCode runs only from a click, so the handler exists before
		// any request uses it.
		handler = new ForgetPswHandler(this);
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
