package com.brarara.gallery3d.filtershow.loader;

import android.net.Uri;

import com.brarara.gallery3d.filtershow.FilterShowActivity;

/**
 * Hands a saved image's Uri (null when the save failed) to the activity.
 */
class ImageReadyRunnable implements Runnable {
    final FilterShowActivity owner;
    private final Uri uri;

    ImageReadyRunnable(FilterShowActivity owner, Uri uri) {
        this.owner = owner;
        this.uri = uri;
    }

    @Override
    public void run() {
        owner.onImageReady(uri);
    }
}
