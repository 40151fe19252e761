/*
 * Turns each drag into one place that holds its start, a reach of three handle sizes and its end.
 */
package com.brarara.gallery3d.filtershow.imageshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brarara.gallery3d.filtershow.filters.LocalFilter;

/**
 * The thin-face tool's view: each drag pushes the face along it.
 */
public class ImageThinBodyFace extends ImageEditShow {
    private float startX;
    private float startY;

    public ImageThinBodyFace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean onEdit(LocalFilter filter, int action, float x, float y) {
        // The start is only remembered; nothing is added until the lift.
        if (action == MotionEvent.ACTION_DOWN) {
            startX = x;
            startY = y;
        } else if (action == MotionEvent.ACTION_UP && (x != startX || y != startY)) {
            filter.addPoint(startX, startY, touchRadius(3), x, y);
            return true;
        }
        return false;
    }
}
