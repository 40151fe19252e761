/*
 * Click listener that finishes the activity it was built with whenever the clicked view is tapped.
 */
package com.valrafen;

import android.app.Activity;
import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final Activity activity;

    CloseClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
