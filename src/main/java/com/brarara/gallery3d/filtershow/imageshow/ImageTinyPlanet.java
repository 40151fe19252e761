package com.brarara.gallery3d.filtershow.imageshow;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A view of the master's image kept for its tool.
 */
public class ImageTinyPlanet extends ImageShow {

    public ImageTinyPlanet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
