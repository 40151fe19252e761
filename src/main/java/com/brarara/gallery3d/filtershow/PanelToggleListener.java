/*
 * On click, hides decorations and the zoom layout, then shows the decorate panel if decorationFlag
 * is set, else hides the main controls if the toolbar is shown, else exits.
 */
package com.brarara.gallery3d.filtershow;

import android.view.View;

class PanelToggleListener implements View.OnClickListener {
    final FilterShowActivity activity;

    PanelToggleListener(FilterShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideDecorationViews();
        activity.hideZoomLayout();

        // The flag is cleared, so the next click moves on to the toolbar check.
        if (activity.decorationFlag) {
            activity.decorationFlag = false;
            activity.modeManager.showPanel(activity.decorateButton);
            return;
        }

        if (activity.toolBar != null && activity.toolBar.isShown()) {
            activity.hideMainControls();
        } else {
            activity.handleExit();
        }
    }
}
