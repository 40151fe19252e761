package com.umeng.a;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Stand-in for the Umeng analytics agent under the obfuscated name the app calls; it hands each
 * call to the MobclickAgent stand-in.
 */
public class a_2 {

    /** Screen paused. */
    public static void a(Context context) {
        MobclickAgent.onPause(context);
    }

    /** Screen resumed. */
    public static void b(Context context) {
        MobclickAgent.onResume(context);
    }

    /** Screen created. */
    public static void c(Context context) {
        MobclickAgent.c(context);
    }

    /** An event. */
    public static void a(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /** An event with a label. */
    public static void a(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }
}
