/*
 * Handles a result message for AlterPsw: rootLayout is hidden for every code, and for code 0 the
 * "json" bundle string is parsed and its statues and msg values are passed to handleResult.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.brarara.util.MessageHelper;

import org.json.JSONException;
import org.json.JSONObject;

class PswResultHandler extends Handler {

    final AlterPsw activity;

    PswResultHandler(AlterPsw activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.rootLayout.setVisibility(View.GONE);
        if (msg.what == 0) {

            String jsonStr = msg.getData().getString("json");

            try {
                activity.responseJson = new JSONObject(jsonStr);
                activity.handleResult(activity.responseJson.getString("statues"), activity.responseJson.getString("msg"));
            } catch (JSONException e) {
                // Malformed JSON, or a missing statues or msg key, ends here with a request_fail
                // toast.
                MessageHelper.getInstance().show(activity.getString(R.string.request_fail),
                        Gravity.BOTTOM, 0, 20, activity.getBaseContext());
                e.printStackTrace();
            }
        }
    }
}
