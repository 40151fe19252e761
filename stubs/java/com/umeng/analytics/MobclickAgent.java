package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics agent (an outside statistics service that can't be had here).
 * It sends nothing: it writes the screen and event calls to the log.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    /** Called when a screen is created. */
    public static void c(Context context) {
        Log.d(TAG, "init " + context.getClass().getName());
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }
}
