/*
 * Passes a view's layout edges to its callback on the first layout after construction, and
 * afterwards only when the layout reports a change.
 */
package com.brarara.camera.ui;

import android.view.View;

public class OneShotLayoutNotifier implements LayoutListenerTag {
    private boolean firstLayoutPending;
    private OnLayoutCallback listener;
    private View view;

    public OneShotLayoutNotifier(View view) {
        this.view = view;
        firstLayoutPending = true;
    }

    public void setListener(OnLayoutCallback onLayoutCallback) {
        listener = onLayoutCallback;
    }

    public void notifyLayout(boolean changed, int left, int top, int right, int bottom) {
        if (listener != null && (firstLayoutPending || changed)) {
            // Cleared only when a listener is set, so layouts before setListener do not use up the
            // first notification.
            firstLayoutPending = false;
            listener.onPositionChanged(view, left, top, right, bottom);
        }
    }
}
