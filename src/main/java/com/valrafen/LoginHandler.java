/*
 * Receives login messages for LoginActivity but takes no action. what 1 and what 2 are matched and
 * ignored, as is any other code.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;

class LoginHandler extends Handler {

    final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                break;
            case 2:
                break;
        }
    }
}
