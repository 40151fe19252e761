/*
 * Lets the user change the password using three fields: old, new and confirmation. validateInput
 * checks the new pair locally. submitChangePassword sends the change through HttpRequestTask with
 * PswResultHandler. handleResult shows the server's message and, on success, sets result 11, which
 * the account page treats as a logout. The save and cancel buttons use separate listener classes
 * holding this activity.
 */
package com.valrafen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarara.util.MessageHelper;
import com.valrafen.common.ApiUrls;
import com.valrafen.common.HttpRequestTask;
import com.valrafen.common.UserSession;

import java.net.URL;

import org.json.JSONObject;

/**
 * 修改密码页
 *
 */
public class AlterPsw extends Activity {
	private TextView cancelButton;
	private TextView submitButton;
	private EditText newPasswordInput;
	private EditText oldPasswordInput;
	private EditText confirmPasswordInput;
	private Handler responseHandler;
	JSONObject responseJson;
	RelativeLayout rootLayout;

	/**
	 * pwd is taken from the confirmation field, which equals the new password only once
	 * validateInput has passed, so validation must come first. Any exception is only printed.
	 */
	public void submitChangePassword() {
		String oldPassword = oldPasswordInput.getText().toString();
		String newPassword = newPasswordInput.getText().toString();
		String confirmPassword = confirmPasswordInput.getText().toString();
		try {
			String url = new URL(ApiUrls.alterPasswordUrl)
					.toString();
			JSONObject jsonParam = new JSONObject();
			jsonParam.put("userid", UserSession.userId);
			jsonParam.put("oldpwd", oldPassword);
			jsonParam.put("pwd", confirmPassword);
			jsonParam.put("type", UserSession.loginType);
			String params = jsonParam.toString();

			new HttpRequestTask(url, params, responseHandler);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void handleResult(String status, String detail) {
		// status must not be null, since equals is called on it. Only "success" sets result 11 and
		// closes the page; every other status just shows detail.
		if (status.equals("success")) {
			MessageHelper.getInstance().show(detail, Gravity.BOTTOM, 0,
					20, getBaseContext());
			setResult(11);
			finish();
		} else if (status.equals("fail")) {
			MessageHelper.getInstance().show(detail, Gravity.BOTTOM, 0,
					20, getBaseContext());
		} else {
			MessageHelper.getInstance().show(detail, Gravity.BOTTOM, 0,
					20, getBaseContext());
		}
	}

	public boolean validateInput() {
		boolean valid = false;
		String newPassword = newPasswordInput.getText().toString();
		String confirmPassword = confirmPasswordInput.getText().toString();

		// The match is checked before the length. For example, "abc"/"abd" gets the not-equal
		// message, "abc"/"abc" gets the too-short message, and "abcdef"/"abcdef" passes, since
		// exactly 6 characters is enough. The old password is not checked here.
		if (!newPassword.equals(confirmPassword)) {
			MessageHelper.getInstance().show(getString(R.string.dialogpat_not_equal),
					Gravity.BOTTOM, 0, 20, getBaseContext());

		} else if (newPasswordInput.getText().length() < 6) {
			MessageHelper.getInstance().show(getString(R.string.dialogpat_small),
					Gravity.BOTTOM, 0, 20, getBaseContext());
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.umeng.analytics.MobclickAgent.c(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.psw_alter);
		submitButton = (TextView) findViewById(R.id.btn_alter_save);
		cancelButton = (TextView) findViewById(R.id.btn_alter_cancel);
		oldPasswordInput = (EditText) findViewById(R.id.et_alter_old);
		newPasswordInput = (EditText) findViewById(R.id.edt_pwd);
		confirmPasswordInput = (EditText) findViewById(R.id.edt_admin);
		rootLayout = (RelativeLayout) findViewById(R.id.layout_modify_password);
		submitButton.setOnClickListener(new ChangePasswordClickListener(this));
		cancelButton.setOnClickListener(new CancelPswClickListener(this));
		responseHandler = new PswResultHandler(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super, so back is the only key that has any
		// effect.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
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

}
