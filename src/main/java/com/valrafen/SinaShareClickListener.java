/*
 * Starts the Sina picture upload from the share screen. It runs only when an image path is set and
 * the progress layout is not visible; it then shows that layout and uploads the typed text plus
 * the photo link together with the cached image file, with the result going to successHandler.
 */
package com.valrafen;

import android.view.View;

import com.valrafen.common.ApiUrls;
import com.valrafen.common.ImageLoader;
import com.valrafen.common.WeiboLoginManager;

class SinaShareClickListener implements android.view.View.OnClickListener {
	final SinaShareActivity activity;

	SinaShareClickListener(SinaShareActivity sinaShareActivity) {
		this.activity = sinaShareActivity;
	}

	public void onClick(View v) {
		if (activity.imagePath != null
				&& activity.layout.getVisibility() != View.VISIBLE) {

			activity.layout.setVisibility(View.VISIBLE);
			// For example, text "hi" with photoId 42 gives "hi" + ApiUrls.sharePhotoLinkPrefix + "42".
			String content = activity.contentEdit.getText().toString()
					+ ApiUrls.sharePhotoLinkPrefix + activity.photoId;
			WeiboLoginManager.getInstance().uploadPicture(content,
					ImageLoader.getCachePath(activity.imagePath),
					activity.successHandler);
		}
	}
}
