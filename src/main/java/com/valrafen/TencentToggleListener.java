/*
 * Switch listener for the second account link: switching it on calls WeiboManager.relogin, and
 * switching it off calls unbind only when ensureAuthorized returns true; both calls pass the
 * activity's userInfoHandler.
 */
package com.valrafen;

import com.valrafen.common.WeiboManager;
import com.valrafen.widget.SwitchListener;

class TencentToggleListener implements SwitchListener {

    final AentralityActivity activity;

    @Override
    public void onToggle(boolean checked) {
        if (checked) {
            WeiboManager.getInstance().relogin(activity.activity,
                    activity.userInfoHandler);
        } else if (WeiboManager.getInstance().ensureAuthorized(
                activity.getBaseContext()))
            WeiboManager.getInstance().unbind(activity.activity,
                    activity.userInfoHandler);
    }

    TencentToggleListener(AentralityActivity activity) {
        this.activity = activity;
    }
}
