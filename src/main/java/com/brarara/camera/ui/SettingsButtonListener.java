package com.brarara.camera.ui;

import android.view.View;

import com.brarara.camera.CameraActivity;
import com.brarara.camera.PhotoPreferenceController;

/**
 * The settings button opens the settings list of the photo module, or closes it.
 */
public class SettingsButtonListener implements View.OnClickListener {
	final CameraActivity activity;
	final SettingListLayout list;

	public SettingsButtonListener(CameraActivity activity, SettingListLayout list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		if (list.getVisibility() == View.VISIBLE) {
			activity.hideSettings();
			return;
		}
		((PhotoPreferenceController) activity.settingController).showSettings(list);
		activity.settingPopupRequested = true;
	}
}
