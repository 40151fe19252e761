/*
 * Hides or restores the activity's overlay layouts around a touch. On press it hides the
 * decoration and zoom layouts if the activity reports them shown, then enables the image shows. On
 * release it makes visible each layout whose decorShown or frameShown flag is set, clears that
 * flag and disables the image shows.
 */
package com.brarara.gallery3d.filtershow;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class ActionTouchListener implements View.OnTouchListener {
    final FilterShowActivity activity;

    ActionTouchListener(FilterShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only plain down and up actions are handled; moves, cancels and secondary-pointer events
        // leave everything unchanged.
        int action = event.getAction();
        Log.i("FilterShowActivity", "onTouch = " + action);

        if (action == MotionEvent.ACTION_DOWN) {
            if (activity.checkDecorationShown()) {
                activity.hideDecorationViews();
            }

            if (activity.checkFrameShown()) {
                activity.hideZoomLayout();
            }

            activity.setImageShowsEnabled(true);
        } else if (action == MotionEvent.ACTION_UP) {
            if (activity.decorShown) {
                activity.activeDecorLayout.setVisibility(View.VISIBLE);
                activity.decorShown = false;
            }
            if (activity.frameShown) {
                activity.zoomContainer.setVisibility(View.VISIBLE);
                activity.frameShown = false;
            }

            activity.setImageShowsEnabled(false);
        }

        // Returning false leaves the event unconsumed, so the touched view still receives it.
        return false;
    }
}
