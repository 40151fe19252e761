package com.brarara.camera;

import android.view.View;

/**
 * Back to the photo module from video or panorama.
 */
class PhotoModeListener implements View.OnClickListener {
	final CameraActivity activity;

	PhotoModeListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.switchToPhoto();
	}
}
