/*
 * Handles the reply to saving the profile's text fields. On a "statues" of success it copies
 * nickText and contentText into UserSession. It closes the screen only when imagePath is null or
 * empty; with a path set, no toast is shown and the screen stays open with progress visible. A
 * failure status toasts the server's message, and what -1 shows the network-error text.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.brarara.util.MessageHelper;
import com.valrafen.common.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

class IndividualSaveHandler extends Handler {

	final IndividualActivity activity;

	IndividualSaveHandler(IndividualActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The JSON string is read before what is checked, so for what -1 it is simply not used.
		final String resultString = msg.getData().getString("json");
		if (msg.what == 0) {
			try {
				activity.jsonData = new JSONObject(resultString);
				if (activity.jsonData.getString("statues").equals("success")) {					
					UserSession.nickName = activity.nickText;
					UserSession.logo = activity.contentText;
					if (activity.imagePath == ""
							|| activity.imagePath == null) {
						MessageHelper.getInstance().show(
								activity.jsonData.getString("msg"), Gravity.BOTTOM, 0,
								20, activity.getBaseContext());
						activity.progressLayout.setVisibility(View.INVISIBLE);
						activity.finish();
					}
				} else {
					MessageHelper.getInstance().show(activity.jsonData.getString("msg"),
							Gravity.BOTTOM, 0, 20, activity.getBaseContext());
					activity.progressLayout.setVisibility(View.INVISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (msg.what == -1) {
			MessageHelper.getInstance().show(activity.getString(R.string.net_error), Gravity.BOTTOM, 0,
					20, activity.getBaseContext());
			activity.progressLayout.setVisibility(View.INVISIBLE);
		}
	}
}
