package com.brarara.gallery3d.filtershow.ui;

/**
 * The text size of the editor's framed text buttons.
 */
public class FramedTextButton {
    private static int textSize = 28;

    public static void setTextSize(int size) {
        textSize = size;
    }
}
