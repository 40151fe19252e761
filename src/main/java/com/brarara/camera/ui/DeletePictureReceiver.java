/*
 * Broadcast receiver that tells its ThumbnailUI a picture was deleted, either at once through
 * onPictureDeleted when the thumbnail is shown or, when it is hidden, only by setting its
 * deferredDelete flag.
 */
package com.brarara.camera.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class DeletePictureReceiver extends BroadcastReceiver {
    final ThumbnailUI thumbnail;

    DeletePictureReceiver(ThumbnailUI thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("ThumbnailManager", "mDeletePictureReceiver.onReceive(" + intent + ")");
        // While hidden, the flag is the only effect of the broadcast.
        if (thumbnail.isShown()) {
            thumbnail.onPictureDeleted();
        } else {
            thumbnail.deferredDelete = true;
        }
    }
}
