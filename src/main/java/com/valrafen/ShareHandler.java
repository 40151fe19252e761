/*
 * Handler bound to an activity; its handleMessage sends every message code to the default branch
 * and changes nothing.
 */
package com.valrafen;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

class ShareHandler extends Handler {

    final Activity activity;

    ShareHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            default:
                break;
        }

    }
}
