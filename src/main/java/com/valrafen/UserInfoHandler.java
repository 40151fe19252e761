/*
 * Applies the profile reply to the account screen. For code 0 it parses the "json" bundle string,
 * copies its fields into UserSession, turns on the link switches, loads the avatar and fills in
 * the texts; code -1 shows neterror and the default picture. A parse failure returns before
 * anything changes, while a missing field stops the copying, but the avatar and texts still
 * refresh from whatever UserSession then holds.
 */
package com.valrafen;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.brarara.util.MessageHelper;
import com.valrafen.common.UserSession;
import com.valrafen.common.WeiboLoginManager;
import com.valrafen.common.WeiboManager;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoHandler extends Handler {

    final AentralityActivity activity;

    UserInfoHandler(AentralityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            String jsonStr = msg.getData().getString("json");
            try {
                activity.profileJson = new JSONObject(jsonStr);
            } catch (JSONException e1) {
                e1.printStackTrace();
                return;
            }
            try {
                UserSession.nickName = activity.profileJson.getString("nick");
                UserSession.logo = activity.profileJson.getString("logo");
                // For both links "0" counts as bound: xinlangblog "0" gives true, and "1" gives
                // false.
                UserSession.sinaBlogBound = activity.profileJson
                        .getString("xinlangblog").equals("0");
                UserSession.tencentBlogBound = activity.profileJson
                        .getString("txblog").equals("0");
                String headurl = activity.profileJson
                        .getString("headerurl");
                // The previous avatar URL is kept when headerurl is the text "null".
                if (!(headurl == null || headurl.equals("null")))
                    UserSession.avatarUrl = headurl;
                UserSession.fansNum = activity.profileJson.getString("fsnum");
                UserSession.sex = activity.profileJson.getString("sex");
                // A switch is turned on only when the reply marks the link as bound and the local
                // login check also passes; this code never turns it off.
                if (UserSession.sinaBlogBound
                        && WeiboLoginManager.checkLogin(activity)) {
                    activity.toggleFirst.setChecked(true, 74);
                }
                if (UserSession.tencentBlogBound
                        && WeiboManager.getInstance().ensureAuthorized(
                        activity)) {
                    activity.toggleSecond.setChecked(true, 74);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // When loadImage returns null, the myimage_bg placeholder is shown;
            // AccountAvatarCallback is given this handler.
            Drawable drawable = activity.helper.loadImage(UserSession.avatarUrl,
                    activity, true, new AccountAvatarCallback(this));

            if (drawable == null) {
                activity.avatarImage.setImageResource(R.drawable.myimage_bg);
            } else
                activity.avatarImage.setImageDrawable(drawable);

            // nameText shows the uname label followed by the fans count, not the nickname.
            activity.nameText.setText(activity
                    .getString(R.string.uname)
                    + UserSession.fansNum);
            activity.detailText.setText(UserSession.logo);
            activity.expandLabel.setText(activity
                    .getString(R.string.expandLabel)
                    + UserSession.logo);

            // The phone switch follows UserSession.phoneBound, which this reply does not set.
            if (UserSession.phoneBound) {
                activity.toggleThird.setChecked(true, 74);
            } else {
                activity.toggleThird.setChecked(false, 0);
            }
        }
        if (msg.what == -1) {
            MessageHelper.getInstance().show(
                    activity.getString(R.string.neterror), Gravity.BOTTOM, 0, 20,
                    activity.getBaseContext());
            activity.avatarImage.setImageDrawable(activity.getResources()
                    .getDrawable(R.drawable.profile_pic));
        }

    }

}
