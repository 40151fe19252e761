/*
 * Turns each finger lift into one place of the current local filter, reaching one and a half
 * handle sizes; ImageEditShow maps the touch and updates the preset.
 */
package com.brarara.gallery3d.filtershow.imageshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brarara.gallery3d.filtershow.filters.LocalFilter;

/**
 * The big-eyes tool's view: each tap enlarges the eye under it.
 */
public class ImageBeatifyEye extends ImageEditShow {

    public ImageBeatifyEye(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean onEdit(LocalFilter filter, int action, float x, float y) {
        // Down and move events add nothing, so a drag counts once, where it ends.
        if (action == MotionEvent.ACTION_UP) {
            filter.addPoint(x, y, touchRadius(1.5f));
            return true;
        }
        return false;
    }
}
