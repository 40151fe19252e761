package com.brarara.camera;

import com.brarara.camera.ui.FlashModeChangeListener;

/**
 * Stores the selected flash mode tag as the flash mode preference value. It then reports the
 * change through the controller. Does nothing if the preference is absent.
 */
class FlashModeListener2 implements FlashModeChangeListener {
	final VideoSettingsController videoSettings;

	FlashModeListener2(VideoSettingsController localVideoSettingsController) {
		this.videoSettings = localVideoSettingsController;
	}

	@Override
	public void onFlashModeChanged(String sendMessageTag) {
		ListPreference localListPreference = videoSettings.preferenceGroup.findPreference("pref_camera_flashmode_key");
		if (localListPreference != null) {
			localListPreference.setValue(sendMessageTag);
			videoSettings.onSettingChanged(localListPreference);
		}
	}
}
