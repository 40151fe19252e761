package com.brarara.camera;

import com.brarara.camera.ui.FlashModeChangeListener;

/**
 * Stores the selected flash mode as the flash mode preference value. It then reports the
 * change through the controller. Does nothing if the preference is absent.
 */
class VideoFlashModeListener implements FlashModeChangeListener {
	final VideoSettingsController videoSettings;

	VideoFlashModeListener(VideoSettingsController videoSettings) {
		this.videoSettings = videoSettings;
	}

	@Override
	public void onFlashModeChanged(String flashMode) {
		ListPreference pref = videoSettings.preferenceGroup.findPreference("pref_camera_flashmode_key");
		if (pref != null) {
			pref.setValue(flashMode);
			videoSettings.onSettingChanged(pref);
		}
	}
}
