/*
 * Tells the user when the page's share image could not be loaded. A loaded image needs no action
 * here, because the popup is already on screen by then.
 */
package com.valrafen;

import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.brarara.util.MessageHelper;
import com.valrafen.common.ImageCallback;

class PopupImageCallback implements ImageCallback {

    final SharePopupListener owner;

    PopupImageCallback(SharePopupListener owner) {
        this.owner = owner;
	}

	@Override
	public void onImageLoaded(Drawable iconDrawable, String iconUrl) {
		if (iconDrawable == null) {
			MessageHelper.getInstance().show(
					owner.activity.getString(R.string.share_not_loaded),
					Gravity.BOTTOM, 0, 20, owner.activity.getBaseContext());
		}
	}
}
