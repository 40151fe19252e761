/*
 * Clicking the camera switch button in video mode asks the settings controller's listener to open
 * the next camera id in the camera id preference, wrapping round after the last one.
 */
package com.brarara.camera;

import android.view.View;

class VideoCameraSwitchListener implements View.OnClickListener {
	final VideoSettingsController videoSettings;

	VideoCameraSwitchListener(VideoSettingsController videoSettings) {
		this.videoSettings = videoSettings;
	}

	@Override
	public void onClick(View v) {
		ListPreference pref = videoSettings.preferenceGroup
				.findPreference("pref_camera_id_key");
		if (pref != null) {
			// With entry values "0","1" and current value "1" at index 1, (1 + 1) % 2 gives index
			// 0, so camera 0 is chosen.
			int index = pref.findIndexOfValue(pref
					.getValue());
			CharSequence[] values = pref
					.getEntryValues();
			// Cycle to the next camera id
			int nextCameraId = Integer.parseInt((String) values[((index + 1) % values.length)]);
			this.videoSettings.listener.switchCamera(nextCameraId);
		}
	}
}
