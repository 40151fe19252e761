package com.brarara.util;

import android.content.Context;

/** Build version switches. */
public class VersionUtils {

    /**
     * True for a build whose daily update check is turned off. The plain build checks, so this is
     * false.
     */
    public static boolean getVersion(Context context) {
        return false;
    }
}
