/*
 * Broadcast receiver that logs each intent it receives and always calls ThumbnailUI.onShutdown,
 * whatever the intent carries.
 */
package com.brarara.camera.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class IpoShutdownReceiver extends BroadcastReceiver {
    final ThumbnailUI thumbnail;

    IpoShutdownReceiver(ThumbnailUI thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("ThumbnailManager", "mIpoShutdownReceiver.onReceive(" + intent + ")");
        thumbnail.onShutdown();
    }
}
