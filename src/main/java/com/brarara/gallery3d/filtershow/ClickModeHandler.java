package com.brarara.gallery3d.filtershow;

import android.view.View;

/**
 * The click mode of one view registered with the controller: open a panel or run a tool.
 */
class ClickModeHandler {
    final BeautyToolController owner;
    private final View view;
    private final int mode;

    ClickModeHandler(BeautyToolController owner, View view, int mode) {
        this.owner = owner;
        this.view = view;
        this.mode = mode;
    }

    int getMode() {
        return mode;
    }
}
