package com.brarara.gallery3d.filtershow;

import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * Dismissing the download dialog stops a download that is still running. The connectivity
 * receiver is left alone: message 5 unregisters it.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {
    final FilterShowActivity activity;

    DialogDismissListener(FilterShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.saveTask != null && activity.saveTask.getStatus() == AsyncTask.Status.RUNNING) {
            activity.saveTask.cancel(true);
        }
    }
}
