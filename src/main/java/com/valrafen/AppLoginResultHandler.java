/*
 * Receives login outcomes on the main thread. what 0 carries the response text under "json", which
 * is parsed and stored on the activity. Its "statues" and "msg" values then go to
 * handleLoginResult. what -1 shows the login error toast and hides the loading overlay.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.brarara.util.MessageHelper;

import org.json.JSONException;
import org.json.JSONObject;

class AppLoginResultHandler extends Handler {

    final AppLoginActivity activity;

    AppLoginResultHandler(AppLoginActivity appLoginActivity) {
        this.activity = appLoginActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {

            String json = msg.getData().getString("json");

            try {
                // The parsed object is kept on the activity so later steps can read the rest of
                // the response.
                activity.responseJson = new JSONObject(json);
                activity.handleLoginResult(activity.responseJson.getString("statues"), activity.responseJson.getString("msg"));
            } catch (JSONException e) {
                MessageHelper.getInstance().show(activity.getString(R.string.parse_login_error), Gravity.BOTTOM, 0, 20, activity.getBaseContext());
                // The overlay is hidden here as well, otherwise it would stay over the screen
                // after a bad reply.
                activity.loadingLayout.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }

        switch (msg.what) {
            default:
                break;
        }
        // what -1 is handled apart from what 0; any other what value does nothing.
        if (msg.what == -1) {
            MessageHelper.getInstance().show(
                    activity.getString(R.string.loginserializerror), Gravity.BOTTOM, 0, 20,
                    activity.getBaseContext());
            activity.loadingLayout.setVisibility(View.GONE);
        }

    }
}
