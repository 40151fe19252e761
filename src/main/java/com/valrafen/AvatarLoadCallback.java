/*
 * Shows the avatar the image loader returns in the profile screen's photo view. When the load
 * yields no drawable, it shows the bundled default photo instead.
 */
package com.valrafen;

import android.graphics.drawable.Drawable;

import com.valrafen.common.ImageCallback;

class AvatarLoadCallback implements ImageCallback {

    final IndividualActivity activity;

    AvatarLoadCallback(IndividualActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageLoaded(Drawable avatarDrawable, String avatarUrl) {
        if (avatarDrawable != null) {
            activity.photoView.setImageDrawable(avatarDrawable);
        } else {
            activity.photoView.setImageResource(R.drawable.photo_default);
        }
    }
}
