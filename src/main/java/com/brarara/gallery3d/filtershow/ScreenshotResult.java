package com.brarara.gallery3d.filtershow;

import android.graphics.Bitmap;

/**
 * The image as shown with its stickers and frame, cut out of the image container, with the
 * container's size. A preset that holds one is saved as this bitmap.
 */
public class ScreenshotResult {
    private final Bitmap bitmap;
    private final int containerWidth;
    private final int containerHeight;

    public ScreenshotResult(Bitmap bitmap, int containerWidth, int containerHeight) {
        this.bitmap = bitmap;
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getContainerWidth() {
        return containerWidth;
    }

    public int getContainerHeight() {
        return containerHeight;
    }
}
