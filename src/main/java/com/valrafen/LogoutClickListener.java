/*
 * Dialog button listener that logs the user out: it calls UserSession.clearLogin, resets the
 * in-memory login flag, then opens MainActivity and closes the account screen.
 */
package com.valrafen;

import android.content.DialogInterface;
import android.content.Intent;

import com.valrafen.common.UserSession;

class LogoutClickListener implements DialogInterface.OnClickListener {

    final AentralityActivity activity;
    LogoutClickListener(AentralityActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserSession.clearLogin(activity.getBaseContext());
        UserSession.isLogin = false;
        Intent intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        intent.putExtra("from", AentralityActivity.class.getName());
        activity.startActivity(intent);
        // Finishing keeps Back from returning to the logged-out account screen.
        activity.finish();
    }

}
