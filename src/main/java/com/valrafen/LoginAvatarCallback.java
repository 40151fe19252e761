package com.valrafen;

import android.graphics.drawable.Drawable;

import com.valrafen.common.ImageCallback;

/**
 * Once the avatar is loaded (and kept), it is uploaded; a failed load uploads nothing.
 */
class LoginAvatarCallback implements ImageCallback {

	final LoginResultHandler owner;

	LoginAvatarCallback(LoginResultHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onImageLoaded(Drawable avatarDrawable, String avatarUrl) {
		if (avatarDrawable != null)
			owner.uploadAvatar();
	}
}
