package com.brarara.camera;

import android.view.View;

/**
 * Switches to the next camera id from pref_camera_id_key on each click.
 */
class CameraSwitchClickListener2 implements View.OnClickListener {
	final VideoSettingsController videoSettings;

	CameraSwitchClickListener2(VideoSettingsController localVideoSettingsController) {
		this.videoSettings = localVideoSettingsController;
	}

	@Override
	public void onClick(View paramView) {
		ListPreference localListPreference = videoSettings.preferenceGroup
				.findPreference("pref_camera_id_key");
		if (localListPreference != null) {
			int index = localListPreference.findIndexOfValue(localListPreference
					.getValue());
			CharSequence[] arrayOfCharSequence = localListPreference
					.getEntryValues();
			// Cycle to the next camera id
			int nextCameraId = Integer.parseInt((String) arrayOfCharSequence[((index + 1) % arrayOfCharSequence.length)]);
			this.videoSettings.listener.switchCamera(nextCameraId);
		}
	}
}
