/*
 * Registration screen. It reads the phone, password, confirmation and nickname, checks them with
 * validateInput, and asks the server to text a code to the phone. The request reports to a
 * RegisterHandler created in onCreate. onRegisterResult takes a status and message: on success it
 * opens PhoneCodeActivity with the user's details, otherwise it toasts the message. When that
 * screen returns result code 10, this one finishes with RESULT_OK.
 */
package com.valrafen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarara.util.MessageHelper;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.HttpRequestTask;
import com.valrafen.common.UserSession;
import com.valrafen.widget.SlidButtonView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {

	private TextView registerButton;
	private TextView loginLink;
	private EditText phoneEdit;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private EditText nicknameEdit;
	private Handler handler;
	RelativeLayout layout;;
	private String phone;
	private String password;
	private String nickname;
	JSONObject json;
	SlidButtonView slideButton;
	
	private void initViews(){
		
		phoneEdit = (EditText)findViewById(R.id.phone_edit);
		passwordEdit = (EditText)findViewById(R.id.password_edit);
		confirmPasswordEdit = (EditText)findViewById(R.id.confirm_password_edit);
		nicknameEdit = (EditText)findViewById(R.id.nickname_edit);
		registerButton = (TextView)findViewById(R.id.register_button);
		loginLink = (TextView)findViewById(R.id.login_link);
		slideButton = (SlidButtonView)findViewById(R.id.slidButton);
		layout = (RelativeLayout)findViewById(R.id.psw_show_view);
		registerButton.setOnClickListener(new RegisterClickListener(this));
		loginLink.setOnClickListener(new LoginLinkClickListener(this));
		
	}
	
	//submit register action 
	public void submitRegister(){
		// The entered values are kept in fields because onRegisterResult later forwards them to
		// the code-entry screen. They therefore reflect the input at submit time, not at result
		// time.
		phone = phoneEdit.getText().toString();
		password = passwordEdit.getText().toString();
		nickname = nicknameEdit.getText().toString();
		
		JSONObject smsJSON = new JSONObject();
		
		try {
			
			smsJSON.put("mobile", phone);
			// type and userid are fixed at 0; only the phone number comes from user input.
			smsJSON.put("type", 0);
			smsJSON.put("userid", 0);
			
			String content = smsJSON.toString();
			// Only the phone goes to the server now; the password and nickname wait in fields
			// until the SMS step succeeds.
			new HttpRequestTask(ApiUrls.sendSmsUrl, content, handler);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	//get register result from handler and action
	public void onRegisterResult(String statues, String message){
		
		if(statues.equals("success")){
			
			Bundle bundle = new  Bundle();
			bundle.putString("Sex", UserSession.sex);
			bundle.putString("Nick", nickname);
			bundle.putString("pwd", password);
			bundle.putString("Phone", phone);
			
			// Both identifiers must be present; if either is null, both are sent as the literal
			// string "null".
			if(UserSession.imei != null && UserSession.imsi != null){
				bundle.putString("imsi", UserSession.imsi);
				bundle.putString("imei", UserSession.imei);
			}
			else{
				bundle.putString("imsi", "null");
				bundle.putString("imei", "null");
			}
			
			Intent intent = new Intent();
			intent.putExtra("Statues", "Register");
			intent.putExtra("userinfo", bundle);
			intent.setClass(this, PhoneCodeActivity.class);
			// Request code 0; onActivityResult acts only on result code 10 and ignores other
			// outcomes.
			startActivityForResult(intent, 0);
			
		}
		else{
			MessageHelper.getInstance().show(message, Gravity.BOTTOM, 0, 20, getBaseContext());
		}
		
		
	}
	
	//validate user's input
	public boolean validateInput(){
		
		// The checks run in a fixed order, stop at the first failure and show one toast for it;
		// the method returns true only when every check passes.
		boolean result = false;
		
		// length() counts raw characters, so eleven spaces pass the length test but fail the trim
		// test. Any 11-character text, such as "13800000000", passes both, since digits are not
		// checked.
		if(phoneEdit.length() >= 11 && !phoneEdit.getText().toString().trim().equals("")){
			// This fires only when both fields are empty. For example, password "abc" with an
			// empty confirmation falls through to the mismatch toast instead.
			if(passwordEdit.length() == 0 && confirmPasswordEdit.length() == 0){
				MessageHelper.getInstance().show(getString(R.string.data_not_null), Gravity.BOTTOM, 0, 20, getBaseContext());
			}else{
				if(!passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())){
					MessageHelper.getInstance().show(getString(R.string.pwd_not_same), Gravity.BOTTOM, 0, 20, getBaseContext());
				}else{
					// Length is checked after equality, so "12345" typed in both fields reaches
					// this point and gets the too-short toast.
					if(passwordEdit.length()<6){
						MessageHelper.getInstance().show(getString(R.string.pwd_too_short), Gravity.BOTTOM, 0, 20, getBaseContext());
						
					}else{
						if(nicknameEdit.getText().toString().trim().equals("")){
							MessageHelper.getInstance().show(getString(R.string.nickname_not_empty), Gravity.BOTTOM, 0, 20, getBaseContext());
						}else{
							result = true;
						}
					}
				}
			}
		}else{
			MessageHelper.getInstance().show(getString(R.string.phone_invalidate), Gravity.BOTTOM, 0, 20, getBaseContext());
		}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 10 from the code-entry screen means registration completed, so this screen
		// closes and passes RESULT_OK to its own caller.
		if(resultCode == 10) {
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.c(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);

		// The handler is created before initViews wires the buttons, so it already exists when
		// submitRegister passes it to the request.
		handler = new RegisterHandler(this);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
