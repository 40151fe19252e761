package com.brarara.core;

/** Device-specific fixes; the plain build needs none of them. */
public class FeatureFlags {
    public static boolean rotateBackCameraJpeg = false;
    public static boolean rotateFrontCameraJpeg = false;
    public static boolean disableFrontCameraZoom = false;
}
