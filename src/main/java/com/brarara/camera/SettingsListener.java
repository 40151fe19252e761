package com.brarara.camera;

/**
 * What a camera module does when its settings controller changes the camera or a setting.
 */
public interface SettingsListener {
	void switchCamera(int cameraId);

	void onSharedPreferenceChanged();
}
