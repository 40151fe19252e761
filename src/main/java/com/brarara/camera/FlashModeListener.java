/*
 * Stores a flash mode chosen in the flash view into the flash preference and reports it as a
 * setting change.
 */
package com.brarara.camera;

import com.brarara.camera.ui.FlashModeChangeListener;

class FlashModeListener implements FlashModeChangeListener {

	final PhotoPreferenceController owner;
	
	FlashModeListener(PhotoPreferenceController owner) {
		this.owner = owner;
	}

	@Override
	public void onFlashModeChanged(String flashMode) {
		ListPreference listPref = owner.preferenceGroup
				.findPreference("pref_camera_flashmode_key");
		if (listPref != null) {
			// The value is set first so the change handler reads the new mode.
			listPref.setValue(flashMode);
			owner.onSettingChanged(listPref);
		}
	}
}
