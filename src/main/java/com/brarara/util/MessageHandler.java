/*
 * Runs on the main looper. For each HIDE message that MessageHelper posts after a message's
 * duration, it calls removeView to take that message down.
 */
package com.brarara.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Hides MessageHelper's message when its time is up. */
class MessageHandler extends Handler {
    static final int HIDE = 0;

    final MessageHelper owner;

    MessageHandler(MessageHelper owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == HIDE) {
            owner.removeView();
        }
    }
}
