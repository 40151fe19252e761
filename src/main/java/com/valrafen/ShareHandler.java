package com.valrafen;

import android.os.Handler;
import android.os.Message;

class ShareHandler extends Handler {

    final TencentShareActivity activity;

    ShareHandler(TencentShareActivity activity) {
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
