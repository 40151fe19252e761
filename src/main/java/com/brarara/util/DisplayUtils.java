package com.brarara.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/** Screen sizes and dip conversion. */
public class DisplayUtils {

    public static int dipToPx(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /** Whether downloaded frames are listed after the built-in ones; the plain build lists them. */
    public static boolean canLoadFrames() {
        return true;
    }
}
