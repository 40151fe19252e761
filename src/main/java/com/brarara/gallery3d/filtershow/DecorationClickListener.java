package com.brarara.gallery3d.filtershow;

import android.view.View;

/**
 * Takes the shown decoration (sticker, bubble or frame) off the image.
 */
class DecorationClickListener implements View.OnClickListener {
    final FilterShowActivity activity;

    DecorationClickListener(FilterShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideDecorationViews();
        activity.hideZoomLayout();
    }
}
