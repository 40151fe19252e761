package com.brarara.camera.ui;

import com.brarara.camera.ListPreference;

/**
 * Told the preference whose value was just changed in a settings list.
 */
public interface SettingChangeListener {
	public void onSettingChanged(ListPreference preference);
}
