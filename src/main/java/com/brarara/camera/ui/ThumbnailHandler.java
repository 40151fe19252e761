/*
 * Handler that refreshes the ThumbnailUI when a message with what equal to 1 arrives and ignores
 * all other messages.
 */
package com.brarara.camera.ui;

import android.os.Handler;
import android.os.Message;

class ThumbnailHandler extends Handler {
    final ThumbnailUI thumbnail;

    ThumbnailHandler(ThumbnailUI thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                thumbnail.updateThumbnail();
                break;
        }
    }
}
