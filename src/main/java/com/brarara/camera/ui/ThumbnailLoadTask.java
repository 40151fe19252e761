/*
 * Background task that finds the latest thumbnail, first from the app's saved thumbnail file when
 * asked and otherwise from the content resolver. On the main thread it then stores the result on
 * the ThumbnailUI and updates it. Once the task is cancelled, nothing is applied.
 */
package com.brarara.camera.ui;

import android.content.ContentResolver;
import android.os.AsyncTask;
import android.util.Log;

class ThumbnailLoadTask extends AsyncTask<Void, Void, com.brarara.camera.Thumbnail> {
    final ThumbnailUI thumbnail;
    /**
     * When false, the file is skipped and the content resolver is always queried.
     */
    private boolean fromFile;

    public ThumbnailLoadTask(ThumbnailUI thumbnail, boolean fromFile) {
        this.thumbnail = thumbnail;
        this.fromFile = fromFile;

    }

    @Override
    protected com.brarara.camera.Thumbnail doInBackground(Void... params) {
        Log.v("ThumbnailManager", "doInBackground() begin.");
        com.brarara.camera.Thumbnail result = null;
        ContentResolver resolver = thumbnail.getContext().getContentResolver();
        com.brarara.camera.Thumbnail saved = null;
        if (fromFile) {
            // Load the most recent thumbnail from the thumbnail data file.
            saved = com.brarara.camera.Thumbnail
                    .loadFromFile(this.thumbnail.getContext().getFilesDir(), resolver);
        }
        Log.v("ThumbnailManager", "doInBackground() get from thumbnail. thumbnail=" + saved + ", isCancelled()="
                + isCancelled());
        // A cancel that arrives before this point skips the resolver query and returns null.
        if (!isCancelled()) {
            if (saved == null) {
                com.brarara.camera.Thumbnail[] found = new com.brarara.camera.Thumbnail[1];
                int code = com.brarara.camera.Thumbnail.loadFromContentResolver(resolver, found);
                Log.v("ThumbnailManager", "getLastThumbnailFromContentResolver code = " + code);
                // Code 2 cancels the task, so its result is never applied; code 1 takes found[0];
                // any other code leaves the result null, and that null is still applied.
                switch (code) {
                    case 2:
                        this.cancel(true);
                        break;
                    case 1:
                        result = found[0];
                        break;
                }
            } else {
                Log.v("ThumbnailManager", "getLastThumbnailFromFile = true");
                result = saved;
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(com.brarara.camera.Thumbnail t) {
        Log.v("ThumbnailManager", "onPostExecute() thumbnail=" + t + ", isCancelled()=" + isCancelled());
        if (!isCancelled()) {
            thumbnail.thumbnail = t;
            thumbnail.updateThumbnail();
        }
    }
}
