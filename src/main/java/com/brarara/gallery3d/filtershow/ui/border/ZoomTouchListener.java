/*
 * Turns touches on an ImageZoomView into ZoomModel changes. With two or more pointers, the change
 * in finger distance scales the zoom; with one, the finger's pixel move becomes a pan fraction.
 * Each move notifies observers, which redraws the view; panning casts the view, so it must be an
 * ImageZoomView.
 */
package com.brarara.gallery3d.filtershow.ui.border;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger pans the framed picture, two fingers pinch to zoom it.
 */
public class ZoomTouchListener implements View.OnTouchListener {
    private ZoomModel zoomModel;
    private float lastX;
    private float lastY;
    private float lastDistance;

    public void setZoomModel(ZoomModel zoomModel) {
        this.zoomModel = zoomModel;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (zoomModel == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastX = event.getX();
            lastY = event.getY();
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            lastDistance = distance(event);
            break;
        case MotionEvent.ACTION_MOVE:
            if (event.getPointerCount() >= 2) {
                float distance = distance(event);
                // Example: fingers going from 100 to 150 px apart multiply the zoom by 1.5, which
                // the model caps at 8.
                if (lastDistance > 0) {
                    zoomModel.setZoom(zoomModel.getZoom() * distance / lastDistance);
                }
                lastDistance = distance;
            } else {
                float zoom = zoomModel.getZoom();
                ImageZoomView zoomView = (ImageZoomView) view;
                // Dividing by the fitted size and the zoom turns pixels into a picture fraction: a
                // 50 px drag right at zoom 2 with a 500 px fitted width lowers pan by 0.05, so the
                // picture follows the finger.
                zoomModel.setPanX(zoomModel.getPanX() - (event.getX() - lastX) / zoomView.fittedWidth() / zoom);
                zoomModel.setPanY(zoomModel.getPanY() - (event.getY() - lastY) / zoomView.fittedHeight() / zoom);
                lastX = event.getX();
                lastY = event.getY();
            }
            zoomModel.notifyObservers();
            break;
        case MotionEvent.ACTION_POINTER_UP:
            // A zero distance makes the next two-finger move only set a new baseline. The last
            // position is taken from a finger other than the one lifting, so one-finger panning
            // does not jump.
            lastDistance = 0;
            int remaining = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(remaining);
            lastY = event.getY(remaining);
            break;
        default:
            break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
