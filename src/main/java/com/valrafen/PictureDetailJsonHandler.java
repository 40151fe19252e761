/*
 * Processes the outcome of a picture detail request on the UI thread. A what of 0 carries a JSON
 * string under "json", which is parsed into the activity's getJson field, and its "statues" and
 * "msg" values go to activity.Message; a what of -1 shows the request error message.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.brarara.util.MessageHelper;

import org.json.JSONException;
import org.json.JSONObject;

class PictureDetailJsonHandler extends Handler {
	final PictureDetailActivity activity;

	PictureDetailJsonHandler(PictureDetailActivity pictureDetailActivity) {
		this.activity = pictureDetailActivity;
	}

	public void handleMessage(Message msg) {

		if (msg.what == 0) {
			String json = msg.getData().getString("json");
			try {
				activity.getJson = new JSONObject(json);
				activity.Message(activity.getJson.getString("statues"),
						activity.getJson.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (msg.what == -1) {
			MessageHelper.getInstance().show(activity.getString(R.string.http_requesterror), Gravity.BOTTOM, 0, 20,
					activity.getBaseContext());
		}
	}
}
