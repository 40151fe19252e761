/*
 * Receives the registration request result on the activity's thread and always hides the progress
 * layout first, which lets the register button submit again. A what of 0 parses the JSON and
 * passes "statues" and "msg" to onRegisterResult; a what of -1 shows a request error message.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.brarara.util.MessageHelper;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterHandler extends Handler {
	final RegisterActivity activity;

	RegisterHandler(RegisterActivity registerActivity) {
		this.activity = registerActivity;
	}

	public void handleMessage(Message msg) {
		String json = msg.getData().getString("json");
		activity.layout.setVisibility(View.GONE);
		if (msg.what == 0) // 发送请求成功
		{
			try {
				activity.json = new JSONObject(json);
				activity.onRegisterResult(activity.json.getString("statues"),
						activity.json.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (msg.what == -1) // 发送请求失败
		{
			// 判断网络有误
			MessageHelper.getInstance().show(activity.getString(R.string.http_requesterror), Gravity.BOTTOM, 0,
					20, activity.getBaseContext());
		}
	}
}
