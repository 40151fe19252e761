package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.View;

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
                e.printStackTrace();
            }
        }
    }
}
