/*
 * Starts one share of the activity's photo on a click: it shows the activity's layout, URI-encodes
 * photoUrl in place and hands the work to a new ShareThread.
 */
package com.valrafen;

import android.net.Uri;
import android.view.View;

class TencentShareClickListener implements View.OnClickListener {

    final TencentShareActivity activity;

    TencentShareClickListener(TencentShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.photoUrl == null)
            return;

        // A visible layout stops a repeat click from starting a second ShareThread.
        if (activity.layout.getVisibility() == View.VISIBLE)
            return;

        activity.layout.setVisibility(View.VISIBLE);
        activity.photoUrl = Uri.encode(activity.photoUrl);
        new ShareThread(this).start();
    }

}
