/*
 * On message 0 it clears webActivity.start, which ends HideProgressThread's loop, and hides
 * linear; every message then goes on to the base handler.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class WebHandler extends Handler {

    final webActivity activity;

    WebHandler(webActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.start = false;
            activity.linear.setVisibility(View.GONE);
        }
        super.handleMessage(msg);
    }

}
