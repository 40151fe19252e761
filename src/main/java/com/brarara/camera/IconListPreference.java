/*
 * Keeps one icon id per entry, in the same order as the entry values, so that filtering the
 * entries keeps each icon with its value.
 */
package com.brarara.camera;

import android.content.SharedPreferences;

/**
 * A ListPreference with an icon per entry (0 = no icon).
 */
public class IconListPreference extends ListPreference {
	private int[] iconIds;

	public IconListPreference(SharedPreferences prefs, String key, String title, String defaultValue,
			CharSequence[] entries, CharSequence[] entryValues, int[] iconIds) {
		super(prefs, key, title, defaultValue, entries, entryValues);
		this.iconIds = iconIds;
	}

	public int[] getIconIds() {
		return iconIds;
	}

	/**
	 * The entries left keep their icons.
	 */
	@Override
	public void setEntries(CharSequence[] entries, CharSequence[] entryValues) {
		// Each new value is looked up in the current values before super.setEntries replaces them.
		// A value not found gives -1, and indexing with it throws.
		int[] icons = new int[entryValues.length];
		for (int i = 0; i < entryValues.length; i++) {
			icons[i] = iconIds[findIndexOfValue(entryValues[i].toString())];
		}
		iconIds = icons;
		super.setEntries(entries, entryValues);
	}
}
