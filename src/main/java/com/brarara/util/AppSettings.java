package com.brarara.util;

import com.brarara.config.BuildVariant;
import com.brarara.core.StyleMode;

/**
 * Feature switches of the build. These are the values of the plain build: every scene, tab and
 * check that the app offers is on.
 */
public class AppSettings {
    // camera scenes offered by the mode bar
    public static boolean faceEnabled = true;
    public static boolean gestureEnabled = true;
    public static boolean smileEnabled = true;
    public static boolean qrcodeEnabled = true;
    public static boolean panEnabled = true;
    public static boolean cardEnabled = true;
    public static boolean communityEnabled = true;

    // effect panel tabs
    public static boolean frameTabEnabled = true;
    public static boolean sceneTabEnabled = true;

    // first-use tips of the editor
    public static boolean tipsEnabled = true;

    // daily update check of the community
    public static boolean checkUpdateEnabled = true;

    // face ui
    public static boolean disableFaceUi = false;
    public static boolean drawFaceOvals = true;

    // flash panel
    public static boolean flashAutoSupported = true;
    public static boolean flashPanelOnLeft = false;

    public static StyleMode styleMode = StyleMode.normal;
    public static BuildVariant buildVariant = BuildVariant.normal;
}
