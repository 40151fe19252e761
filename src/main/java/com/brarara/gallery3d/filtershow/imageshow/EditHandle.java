package com.brarara.gallery3d.filtershow.imageshow;

/**
 * The size of the touch handles that the face tools draw, and the reach of one touch.
 */
public class EditHandle {
    private static int size = 50;

    public static void setSize(int value) {
        size = value;
    }

    public static int getSize() {
        return size;
    }
}
