/*
 * Forwards a click on the crop's cancel button to CropImage.onCancel, which returns
 * RESULT_CANCELED and finishes.
 */
package com.brarara.gallery3d.app;

import android.view.View;

/**
 * The crop's cancel button.
 */
class CropCancelListener implements View.OnClickListener {
    final CropImage activity;

    CropCancelListener(CropImage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onCancel();
    }
}
