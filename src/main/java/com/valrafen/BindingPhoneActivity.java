/*
 * Lets a user attach a mobile number to the account held in UserSession, or skip the step.
 * bindPhone reads and checks the number, then posts userid, a fixed type of 1 and the number to
 * the bind endpoint through HttpRequestTask, with BindingPhoneHandler given the reply. The confirm
 * and skip buttons each get their own listener holding this activity.
 */
package com.valrafen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import com.brarara.util.MessageHelper;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.HttpRequestTask;
import com.valrafen.common.UserSession;
import com.umeng.analytics.MobclickAgent;

public class BindingPhoneActivity extends Activity {

	private EditText phoneEdit;
	private ImageButton confirmButton;
	private TextView skipButton;
	private Handler resultHandler;
	/**
	 * Package-private and overwritten on every bindPhone call with the current text of the field.
	 */
	String phoneNumber;
	JSONObject responseJson;

	public void bindPhone() {
		phoneNumber = phoneEdit.getText().toString();
		// Fewer than 11 characters is refused. The trim test only adds the case of 11 or more
		// blanks: a field of 11 spaces passes the length test but is still refused.
		if (phoneNumber.length() < 11
				|| phoneNumber.toString().trim().equals("")) {
			MessageHelper.getInstance().show(getString(R.string.text_hint_phone),
					Gravity.BOTTOM, 0, 20, getBaseContext());
		} else {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("userid", UserSession.userId);
				jsonObject.put("type", 1);
				jsonObject.put("mobile", phoneNumber);
				String requestBody = jsonObject.toString();
				new HttpRequestTask(ApiUrls.bindPhoneUrl, requestBody, resultHandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 10 from any activity started here also closes this screen; the
		// superclass still receives the result afterwards.
		if (resultCode == 10) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.c(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_site_bind_phone);
		phoneEdit = (EditText) findViewById(R.id.bind_phone_edit);
		confirmButton = (ImageButton) findViewById(R.id.bind_phone_confirm_button);
		skipButton = (TextView) findViewById(R.id.bind_phone_skip_button);
		resultHandler = new BindingPhoneHandler(this);
		confirmButton.setOnClickListener(new PhoneSubmitClickListener(this));
		skipButton.setOnClickListener(new PhoneSkipClickListener(this));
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
