/*
 * Brushing leaves a trail of places in the current local filter, each reaching half a handle size.
 */
package com.brarara.gallery3d.filtershow.imageshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brarara.gallery3d.filtershow.filters.LocalFilter;

/**
 * The dark-circle tool's view: brushing lightens the skin under the finger.
 */
public class ImageBlackEye extends ImageEditShow {
    /**
     * Where the last place was recorded, in image fractions.
     */
    private float lastX = -1;
    private float lastY = -1;

    public ImageBlackEye(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean onEdit(LocalFilter filter, int action, float x, float y) {
        float radius = touchRadius(0.5f);
        // A down event always adds a place; a move adds one only after travelling more than half a
        // reach from the last, so with reach 0.04 the places are over 0.02 apart.
        if (action == MotionEvent.ACTION_DOWN || (action == MotionEvent.ACTION_MOVE
                && Math.hypot(x - lastX, y - lastY) > radius / 2)) {
            filter.addPoint(x, y, radius);
            lastX = x;
            lastY = y;
            return true;
        }
        return false;
    }
}
