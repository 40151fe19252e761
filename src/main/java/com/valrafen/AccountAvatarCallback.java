/*
 * Image callback for the account avatar, which reaches the view through UserInfoHandler's
 * activity.
 */
package com.valrafen;

import android.graphics.drawable.Drawable;

import com.valrafen.common.ImageCallback;

class AccountAvatarCallback implements ImageCallback {

    final UserInfoHandler handler;

    AccountAvatarCallback(UserInfoHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onImageLoaded(Drawable drawable, String imageUrl) {
        // A null drawable leaves the avatar showing the myimage_bg resource instead.
        if (drawable != null) {
            handler.activity.avatarImage.setImageDrawable(drawable);
        } else {
            handler.activity.avatarImage.setImageResource(R.drawable.myimage_bg);
        }
    }

}
