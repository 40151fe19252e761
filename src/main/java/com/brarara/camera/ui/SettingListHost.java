package com.brarara.camera.ui;

import com.brarara.camera.ListPreference;

/**
 * What a settings row reports to the list that holds it.
 */
public interface SettingListHost {
	public void onSettingClicked(InLineSettingBase item);

	public void onSettingChanged(ListPreference preference);
}
