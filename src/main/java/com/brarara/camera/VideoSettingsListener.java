package com.brarara.camera;

import android.view.View;

/**
 * The settings button in video mode opens the video settings popup.
 */
class VideoSettingsListener implements View.OnClickListener {
	final VideoSettingsController controller;

	VideoSettingsListener(VideoSettingsController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.showMoreSettingPopup();
	}
}
