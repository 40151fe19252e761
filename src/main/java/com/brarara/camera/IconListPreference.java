package com.brarara.camera;

import android.content.SharedPreferences;

/**
 * A ListPreference with an icon per entry (0 = no icon).
 */
public class IconListPreference extends ListPreference {
	private final int[] iconIds;

	public IconListPreference(SharedPreferences prefs, String key, String title, String defaultValue,
			CharSequence[] entries, CharSequence[] entryValues, int[] iconIds) {
		super(prefs, key, title, defaultValue, entries, entryValues);
		this.iconIds = iconIds;
	}

	public int[] getIconIds() {
		return iconIds;
	}
}
