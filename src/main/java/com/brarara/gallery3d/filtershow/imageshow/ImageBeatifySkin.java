package com.brarara.gallery3d.filtershow.imageshow;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The skin tool's view: the slider alone sets the smoothing.
 */
public class ImageBeatifySkin extends ImageEditShow {

    public ImageBeatifySkin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
