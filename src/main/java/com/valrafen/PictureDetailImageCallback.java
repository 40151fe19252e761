/*
 * Reacts to an image load finishing on the picture detail screen: a null drawable counts as
 * failure and shows the R.string.downapk_no_sdcard text, while a successful load does nothing.
 */
package com.valrafen;

import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.brarara.util.MessageHelper;
import com.valrafen.common.ImageCallback;

class PictureDetailImageCallback implements ImageCallback {
	final PictureDetailActivity activity;

	PictureDetailImageCallback(PictureDetailActivity pictureDetailActivity) {
		this.activity = pictureDetailActivity;
	}

	@Override
	public void onImageLoaded(Drawable drawable, String url) {
		if (drawable == null)
			MessageHelper.getInstance().show(activity.getString(R.string.downapk_no_sdcard), Gravity.BOTTOM, 0, 20,
					activity.getBaseContext());
	}
}
