package com.brarara.gallery3d.filtershow.ui.border;

import java.util.Observable;

/**
 * The zoom state of the framed picture: the picture point at the view's centre (as fractions) and
 * the zoom factor. Observers redraw on notifyObservers.
 */
public class ZoomModel extends Observable {
    private float panX = 0.5f;
    private float panY = 0.5f;
    private float zoom = 1f;

    public void setPanX(float panX) {
        this.panX = Math.max(0f, Math.min(1f, panX));
        setChanged();
    }

    public void setPanY(float panY) {
        this.panY = Math.max(0f, Math.min(1f, panY));
        setChanged();
    }

    public void setZoom(float zoom) {
        this.zoom = Math.max(1f, Math.min(8f, zoom));
        setChanged();
    }

    public float getPanX() {
        return panX;
    }

    public float getPanY() {
        return panY;
    }

    public float getZoom() {
        return zoom;
    }
}
