/*
 * Runs FilterLoader.save for one preset and file on its own thread, then posts the resulting Uri
 * to the activity's UI thread through ImageReadyRunnable.
 */
package com.brarara.gallery3d.filtershow.loader;

import com.brarara.gallery3d.filtershow.FilterShowActivity;
import com.brarara.gallery3d.filtershow.presets.FilterPreset;

import java.io.File;

/**
 * Saves one preset off the UI thread and hands the result to the activity on its thread.
 */
class SaveThread extends Thread {
    final FilterLoader owner;
    private final FilterPreset preset;
    private final FilterShowActivity activity;
    private final File file;

    SaveThread(FilterLoader owner, FilterPreset preset, FilterShowActivity activity, File file) {
        this.owner = owner;
        this.preset = preset;
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        android.net.Uri uri;
        // A RuntimeException from the save becomes a null Uri, so the activity is still told, as
        // for a failed save.
        try {
            uri = owner.save(preset, file);
        } catch (RuntimeException e) {
            uri = null;
        }
        activity.runOnUiThread(new ImageReadyRunnable(activity, uri));
    }
}
