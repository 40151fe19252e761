/*
 * Handles the response to a comment submission on QiuCommentActivity. A what of 0 parses the
 * "json" string into requestJson and shows its "msg" in either case, closing the activity only
 * when "statues" is "success"; a what of -1 shows a request error message. A malformed body or a
 * missing key prints the stack trace, and nothing is shown.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.brarara.util.MessageHelper;

import org.json.JSONException;
import org.json.JSONObject;

class QiuCommentHandler extends Handler {
	final QiuCommentActivity activity;

	QiuCommentHandler(QiuCommentActivity qiuCommentActivity) {
		this.activity = qiuCommentActivity;
	}

	public void handleMessage(Message msg) {
		String protocol = msg.getData().getString("json");
		if (msg.what == 0) {
			try {
				activity.requestJson = new JSONObject(protocol);
				if (activity.requestJson.getString("statues")
						.equals("success")) {
					MessageHelper.getInstance().show(activity.requestJson.getString("msg"), Gravity.BOTTOM,
							0, 20, activity.getBaseContext());
					activity.finish();
					// 退出Activity
				} else {
					MessageHelper.getInstance().show(activity.requestJson.getString("msg"), Gravity.BOTTOM,
							0, 20, activity.getBaseContext());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (msg.what == -1) {
			// 判断网络有误
			MessageHelper.getInstance().show(activity.getString(R.string.http_requesterror), Gravity.BOTTOM,
					0, 20, activity.getBaseContext());
		}
	}
}
