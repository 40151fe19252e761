/*
 * Background task that writes each given thumbnail to the app's files directory with
 * Thumbnail.saveToFile, in argument order; it returns nothing.
 */
package com.brarara.camera.ui;

import android.os.AsyncTask;

import java.io.File;

class ThumbnailSaveTask extends AsyncTask<com.brarara.camera.Thumbnail, Void, Void> {

    final ThumbnailUI thumbnail;

    ThumbnailSaveTask(ThumbnailUI thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    protected Void doInBackground(com.brarara.camera.Thumbnail... thumbs) {
        int n = thumbs.length;
        File filesDir = thumbnail.getContext().getFilesDir();
        for (int i = 0; i < n; i++) {
            thumbs[i].saveToFile(filesDir);
        }
        return null;
    }
}
