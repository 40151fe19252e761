package com.brarara.camera.ui;

import android.view.View;

/**
 * Callback that receives a view and its new left, top, right and bottom edges.
 */
public interface OnLayoutCallback {
    public abstract void onPositionChanged(View view, int left, int top, int right, int bottom);
}
