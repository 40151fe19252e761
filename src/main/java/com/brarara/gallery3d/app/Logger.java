/*
 * Passes error messages straight to the Android log under the given tag.
 */
package com.brarara.gallery3d.app;

import android.util.Log;

/** The app's log. */
public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
