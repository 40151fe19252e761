/*
 * Switch listener for the first account link: switching it on starts WeiboLoginManager's
 * loginAndPublish flow, and switching it off logs out only when checkLogin reports an existing
 * login; both calls report to userInfoHandler.
 */
package com.valrafen;

import com.valrafen.common.WeiboLoginManager;
import com.valrafen.widget.SwitchListener;

class SinaToggleListener implements SwitchListener {

    final AentralityActivity activity;

    @Override
    public void onToggle(boolean checked) {

        if (checked) {
            WeiboLoginManager.getInstance().loginAndPublish(activity.activity,
                    activity.userInfoHandler);
        } else if (WeiboLoginManager.checkLogin(activity.getBaseContext()))
            WeiboLoginManager.getInstance().logout(activity.activity,
                    activity.userInfoHandler);

    }

    SinaToggleListener(AentralityActivity activity) {
        this.activity = activity;
    }
}
