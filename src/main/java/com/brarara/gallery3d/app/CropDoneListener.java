/*
 * Forwards a click on the crop's OK button to CropImage.onDone, which cuts the crop and then saves
 * or returns it.
 */
package com.brarara.gallery3d.app;

import android.view.View;

/**
 * The crop's OK button.
 */
class CropDoneListener implements View.OnClickListener {
    final CropImage activity;

    CropDoneListener(CropImage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onDone();
    }
}
