/*
 * Handles the result message for AlterRemarkActivity: code 0 parses the "json" bundle string and
 * shows its msg, closing the screen only when statues is "success"; code -1 shows a neterror
 * toast.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.brarara.util.MessageHelper;

import org.json.JSONException;
import org.json.JSONObject;

class RemarkResultHandler extends Handler {
    final AlterRemarkActivity activity;

    RemarkResultHandler(AlterRemarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String jsonStr = msg.getData().getString("json");
        if (msg.what == 0) {
            try {
                activity.responseJson = new JSONObject(jsonStr);
                // The comparison is case-sensitive, so "Success" counts as a failure and keeps the
                // screen open.
                if (activity.responseJson.getString("statues").equals("success")) {
                    MessageHelper.getInstance().show(activity.responseJson.getString("msg"), Gravity.BOTTOM, 0, 20, activity.getBaseContext());
                    activity.finish();
                } else {
                    MessageHelper.getInstance().show(activity.responseJson.getString("msg"), Gravity.BOTTOM, 0, 20, activity.getBaseContext());
                }
            } catch (JSONException e) {
                // A parse error or a missing key is only logged, and the user sees no message.
                e.printStackTrace();
            }
        }
        if (msg.what == -1) {
            MessageHelper.getInstance().show(activity.getString(R.string.neterror), Gravity.BOTTOM, 0, 20, activity.getBaseContext());
        }
    }
}
