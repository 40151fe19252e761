package com.brarara.gallery3d.filtershow.filters;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A speech-bubble item: its bubble is an edit layout over the image, so it changes no pixel.
 */
public class BubbleFilter extends FilterBase {

    public BubbleFilter(Context context) {
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        return bitmap;
    }
}
