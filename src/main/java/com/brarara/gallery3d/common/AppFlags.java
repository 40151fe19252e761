package com.brarara.gallery3d.common;

/** Switches of the plain build. */
public class AppFlags {
    // the switch panels animate when they open and close
    public static final boolean SUPPORTS_VIEW_ANIMATION = true;
    // disabled buttons are drawn dimmed
    public static boolean dimSupported = true;
    // the preview restarts after the usual delay once a photo is taken
    public static boolean fastCapture = false;
    // the preview is shown
    public static boolean noPreview = false;
    // no publisher runs beside the card scene
    public static boolean publishEnabled = false;
}
