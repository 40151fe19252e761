package com.valrafen;

import android.graphics.drawable.Drawable;

import com.valrafen.common.ImageCallback;

/**
 * The load result is ignored. The avatar is only fetched here, and the drawable goes unused.
 */
class LoginAvatarCallback implements ImageCallback {

	final LoginResultHandler owner;

	LoginAvatarCallback(LoginResultHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onImageLoaded(Drawable avatarDrawable, String avatarUrl) {
	}
}
