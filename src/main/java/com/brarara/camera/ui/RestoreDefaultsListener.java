package com.brarara.camera.ui;

/**
 * The settings list's last row: every setting goes back to its default and the camera applies
 * them.
 */
class RestoreDefaultsListener implements ListFooterListener {
	final SettingListLayout layout;

	RestoreDefaultsListener(SettingListLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onFooterClick() {
		layout.controller.restoreDefaults();
		layout.refresh();
	}
}
