package com.valrafen;

import android.view.View;

import com.valrafen.common.Config;
import com.valrafen.common.ImageFileCache;
import com.valrafen.common.SinaWeiboHelper;

class SinaShareClickListener implements android.view.View.OnClickListener {
	final SinaShareActivity activity;

	SinaShareClickListener(SinaShareActivity sinaShareActivity) {
		this.activity = sinaShareActivity;
	}

	public void onClick(View v) {
		// Showing the layout before the upload blocks further taps until the handler hides it.
		// Nothing happens without an image path.
		if (activity.imagePath != null
				&& activity.layout.getVisibility() != View.VISIBLE) {

			activity.layout.setVisibility(View.VISIBLE);
			// For example, text "hi" with photoId 42 gives "hi" + SHARE_PHOTO_LINK_PREFIX + "42".
			String content = activity.contentEdit.getText().toString()
					+ Config.SHARE_PHOTO_LINK_PREFIX + activity.photoId;
			SinaWeiboHelper.getInstance().uploadPicture(content,
					ImageFileCache.getLocalPath(activity.imagePath),
					activity.successHandler);
		}
	}
}
