package com.brarara.config;

/** Picture settings offered by the build; the plain build offers them all. */
public class CameraFeatures {
    public static boolean pictureSizeEnabled = true;
    public static boolean pictureSizeRatioEnabled = true;
}
