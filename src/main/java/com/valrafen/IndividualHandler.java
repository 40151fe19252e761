/*
 * Handles the server reply to saving the profile avatar. For what 0, JSON arrives under "json": on
 * a "statues" of success it toasts the server's message, hides the progress layout and closes the
 * screen; otherwise it toasts and hides progress only. For what -1, it shows the avatar-save
 * failure text and hides progress.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.brarara.util.MessageHelper;

import org.json.JSONException;
import org.json.JSONObject;

class IndividualHandler extends Handler {

	final IndividualActivity activity;

	IndividualHandler(IndividualActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			final String resultString = msg.getData().getString("json");
			try {
				JSONObject jsonObject = new JSONObject(resultString);

				// The status and the toast text come from this response: the profile's reply
				// (activity.jsonData) may not have arrived yet.
				if (jsonObject.getString("statues").equals("success")) {
					MessageHelper.getInstance().show(jsonObject.getString("msg"),
							Gravity.BOTTOM, 0, 20, activity.getBaseContext());
					activity.progressLayout.setVisibility(View.INVISIBLE);
					activity.finish();
				} else {
					MessageHelper.getInstance().show(jsonObject.getString("msg"),
							Gravity.BOTTOM, 0, 20, activity.getBaseContext());
					activity.progressLayout.setVisibility(View.INVISIBLE);
				}
			} catch (JSONException e) {
				// Unparseable JSON or a missing key is only logged, so the progress layout stays
				// visible.
				e.printStackTrace();
			}
		}
		if (msg.what == -1) {
			MessageHelper.getInstance().show(activity.getString(R.string.avartar_save_fail),
					Gravity.BOTTOM, 0, 20, activity.getBaseContext());
			activity.progressLayout.setVisibility(View.INVISIBLE);
		}
	}
}
