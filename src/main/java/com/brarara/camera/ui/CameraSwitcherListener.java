package com.brarara.camera.ui;

/**
 * Told when the CameraSwitcher menu opens and which index was chosen in it.
 */
public interface CameraSwitcherListener {
	public void onCameraSelected(int index);

	public void onSwitcherOpened();
}
