/*
 * Receives the reply to a password-reset request on the UI thread, and always hides the
 * verification layout first. For what 0, the JSON text arrives under "json", and its "statues"
 * decides whether the server's "msg" toast is followed by closing the screen. For what -1, it
 * shows a network-error toast.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.brarara.util.MessageHelper;

import org.json.JSONException;
import org.json.JSONObject;

class ForgetPswHandler extends Handler {

	final ForgetPswActivity activity;

	ForgetPswHandler(ForgetPswActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.verifyLayout.setVisibility(View.GONE);
		if (msg.what == 0) {
			final String resultString = msg.getData().getString("json");
			try {
				// The parsed reply is kept on the activity as requestBody. Text that isn't JSON,
				// or a missing key, lands in the catch and shows the generic request-failure text.
				activity.requestBody = new JSONObject(resultString);
				if (activity.requestBody.getString("statues").equals("success")) {
					MessageHelper
							.getInstance()
							.show(activity.requestBody.getString("msg"),
									Gravity.BOTTOM, 0, 20,
									activity.getBaseContext());
					activity.finish();
				} else {
					MessageHelper
							.getInstance()
							.show(activity.requestBody.getString("msg"),
									Gravity.BOTTOM, 0, 20,
									activity.getBaseContext());
				}
			} catch (JSONException e) {
				MessageHelper
						.getInstance()
						.show(activity.getString(R.string.request_fail),
								Gravity.BOTTOM, 0, 20,
								activity.getBaseContext());
				e.printStackTrace();
			}

		}
		if (msg.what == -1) {
			MessageHelper.getInstance().show(activity.getString(R.string.net_error),
					Gravity.BOTTOM, 0, 20,
					activity.getBaseContext());
		}
	}
}
