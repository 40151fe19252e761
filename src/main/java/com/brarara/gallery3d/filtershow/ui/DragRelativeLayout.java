/*
 * Moves the layout through its translation while dragging is enabled. Both touch callbacks feed
 * track, which records the touch and start translation on down and moves the view once the finger
 * passes the touch slop; until then a tap reaches the children.
 */
package com.brarara.gallery3d.filtershow.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A sticker or bubble over the image: while dragging is enabled, one finger moves it. A touch that
 * does not move goes on to its children.
 */
public class DragRelativeLayout extends RelativeLayout {
    private boolean dragEnabled;
    private float downX;
    private float downY;
    private float startTranslationX;
    private float startTranslationY;
    private boolean dragging;

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!dragEnabled) {
            return false;
        }
        // Returning true once the drag has started takes the rest of the gesture away from the
        // children.
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragEnabled) {
            return super.onTouchEvent(event);
        }
        track(event);
        // Always consumes the event, so the rest of the gesture keeps coming to this view.
        return true;
    }

    /** Follows the finger; true once it has moved further than a tap. */
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Raw screen coordinates are used because the view's own coordinates shift as its
            // translation changes.
            downX = event.getRawX();
            downY = event.getRawY();
            startTranslationX = getTranslationX();
            startTranslationY = getTranslationY();
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = event.getRawX() - downX;
            float dy = event.getRawY() - downY;
            // Example: with a slop of 16 px, a move of 10 by 12 (about 15.6) is still a tap, while
            // 12 by 12 (about 17) starts the drag.
            if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                dragging = true;
            }
            if (dragging) {
                setTranslationX(startTranslationX + dx);
                setTranslationY(startTranslationY + dy);
            }
            break;
        default:
            break;
        }
        return dragging;
    }
}
