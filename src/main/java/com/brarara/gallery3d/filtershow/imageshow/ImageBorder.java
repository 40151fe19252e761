package com.brarara.gallery3d.filtershow.imageshow;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A view of the master's image kept for its tool.
 */
public class ImageBorder extends ImageShow {

    public ImageBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
