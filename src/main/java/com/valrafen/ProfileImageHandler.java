/*
 * Applies an avatar upload result on the UI thread: code 0 shows activity.pendingValue decoded by
 * AppUtils.decodeSampledBitmap with 40 and 38 and records it as the session avatar; codes 1 and -1
 * show upload_error and restore the profile_pic drawable; other codes are ignored.
 */
package com.valrafen;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.brarara.util.MessageHelper;
import com.valrafen.common.AppUtils;
import com.valrafen.common.UserSession;

class ProfileImageHandler extends Handler {

    final AentralityActivity activity;

    ProfileImageHandler(AentralityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        if (msg.what == 0) {
            activity.avatarImage.setImageBitmap(AppUtils.decodeSampledBitmap(activity.pendingValue,
                    40, 38));
            // The session avatar changes only after the decode returns without throwing, so a
            // failed decode leaves the old URL in place.
            UserSession.avatarUrl = activity.pendingValue;
        }

        if (msg.what == 1) {
            MessageHelper.getInstance().show(
                    activity.getString(R.string.upload_error), Gravity.BOTTOM, 0, 20,
                    activity.getBaseContext());
            activity.avatarImage.setImageDrawable(activity.getResources()
                    .getDrawable(R.drawable.profile_pic));
        }
        if (msg.what == -1) {
            MessageHelper.getInstance().show(
                    activity.getString(R.string.upload_error), Gravity.BOTTOM, 0, 20,
                    activity.getBaseContext());
            activity.avatarImage.setImageDrawable(activity.getResources()
                    .getDrawable(R.drawable.profile_pic));
        }

    }

}
