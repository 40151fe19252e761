/*
 * Loads the image at a Uri into the activity's filter engine off the UI thread, then shows the
 * given view if a bitmap is loaded. The scale argument is read from the activity when the task is
 * constructed. Errors are not rethrown: an exception sends handler message 3, an OutOfMemoryError
 * sends message 7, and the result is whatever isBitmapLoaded reports afterwards.
 */
package com.brarara.gallery3d.filtershow;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

class ImageLoadTask extends AsyncTask {
    final FilterShowActivity activity;
    View view;
    int mode;

    public ImageLoadTask(FilterShowActivity activity, View v) {
        this.activity = activity;
        view = v;
        mode = activity.getScaledMinDimension();
    }

    protected Boolean loadImage(Uri... uris) {
        try {
            activity.filterEngine.loadBitmap(uris[0], mode);
        } catch (java.lang.Exception e) {
            activity.handler.sendEmptyMessage(3);
        } catch (OutOfMemoryError e) {
            activity.handler.sendEmptyMessage(7);
        }
        // Published once, after the load attempt; showProgress then hides the category panel and
        // shows the progress overlay.
        publishProgress(new Void[0]);

        return Boolean.valueOf(activity.filterEngine.isBitmapLoaded());
    }

    protected void onLoaded(Boolean loadSuccess) {
        // A cancelled task leaves activity.imageLoadTask as it is.
        if (!isCancelled()) {
            if (loadSuccess)
                view.setVisibility(View.VISIBLE);
            activity.imageLoadTask = null;
            super.onPostExecute(loadSuccess);
        }
    }

    protected void showProgress(Void... params) {
        super.onProgressUpdate(params);
        if (!isCancelled()) {
            View progressBar = activity.findViewById(R.id.filtershow_progress_overlay);
            View categoryView = activity.findViewById(R.id.category_panel);

            categoryView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Object doInBackground(Object... uris) {
        // Callers must pass a Uri[] to execute; publishProgress's Void[] passes the matching cast
        // in onProgressUpdate.
        return loadImage((Uri[]) uris);
    }

    @Override
    protected void onPostExecute(Object result) {
        onLoaded((Boolean) result);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        showProgress((Void[]) values);
    }
}
