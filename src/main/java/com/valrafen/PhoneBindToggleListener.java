/*
 * Switch listener for phone binding: turning it on opens BindingPhoneActivity, unless UserSession
 * already marks a phone as bound, in which case a bind_exists toast is shown; turning it off only
 * clears the in-memory flag.
 */
package com.valrafen;

import android.content.Intent;
import android.view.Gravity;

import com.brarara.util.MessageHelper;
import com.valrafen.common.UserSession;
import com.valrafen.widget.SwitchListener;

class PhoneBindToggleListener implements SwitchListener {

    final AentralityActivity activity;

    PhoneBindToggleListener(AentralityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggle(boolean checked) {
        if (checked) {
            if (!UserSession.phoneBound) {
                Intent intent = new Intent();
                intent.setClass(activity, BindingPhoneActivity.class);
                activity.startActivity(intent);
            } else {
                MessageHelper.getInstance().show(
                        activity.getString(R.string.bind_exists), Gravity.BOTTOM, 0, 20,
                        activity.getBaseContext());
            }
        } else {
            // Unbinding only clears the session flag; nothing is sent or stored here.
            UserSession.phoneBound = false;
        }

    }
}
