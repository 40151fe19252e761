package com.brarara.camera;

import android.content.SharedPreferences;
import android.util.Log;

/**
 * One camera setting: a key with its title, the entries shown and the values stored, kept in the
 * SharedPreferences that CameraPrefs reads. A value forced by the current mode is its override.
 */
public class ListPreference {
	private final SharedPreferences prefs;
	private final String key;
	private final String title;
	private final String defaultValue;
	private final CharSequence[] definedEntries;
	private final CharSequence[] definedValues;
	private CharSequence[] entries;
	private CharSequence[] entryValues;
	private String value;
	private String overrideValue;
	private boolean enabled = true;

	public ListPreference(SharedPreferences prefs, String key, String title, String defaultValue,
			CharSequence[] entries, CharSequence[] entryValues) {
		this.prefs = prefs;
		this.key = key;
		this.title = title;
		this.defaultValue = defaultValue;
		this.definedEntries = entries;
		this.definedValues = entryValues;
		this.entries = entries;
		this.entryValues = entryValues;
		reloadValue();
	}

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}

	public String getEntry() {
		int index = findIndexOfValue(value);
		return index < 0 ? null : entries[index].toString();
	}

	public void setValue(String value) {
		this.value = value;
		prefs.edit().putString(key, value).apply();
	}

	public void setValueIndex(int index) {
		setValue(entryValues[index].toString());
	}

	public int findIndexOfValue(String value) {
		for (int i = 0; value != null && i < entryValues.length; i++) {
			if (value.contentEquals(entryValues[i])) {
				return i;
			}
		}
		return -1;
	}

	public CharSequence[] getEntries() {
		return entries;
	}

	public CharSequence[] getEntryValues() {
		return entryValues;
	}

	public void setEntries(CharSequence[] entries, CharSequence[] entryValues) {
		this.entries = entries;
		this.entryValues = entryValues;
	}

	/**
	 * Back to the entries of the definition, before any filtering by the camera.
	 */
	public void clearEntries() {
		entries = definedEntries;
		entryValues = definedValues;
	}

	/**
	 * Reads the stored value again; the default, then the first entry, when none is stored.
	 */
	public void reloadValue() {
		String fallback = defaultValue;
		if (fallback == null && entryValues.length > 0) {
			fallback = entryValues[0].toString();
		}
		value = prefs.getString(key, fallback);
	}

	public void print() {
		Log.v("ListPreference", "Preference key=" + key + ". value=" + value);
		for (int i = 0; i < entryValues.length; i++) {
			Log.v("ListPreference", "entryValues[" + i + "]=" + entryValues[i]);
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * A preference that the mode overrides cannot be changed from the settings list.
	 */
	public boolean isClickable() {
		return enabled && overrideValue == null;
	}

	public String getOverrideValue() {
		return overrideValue;
	}

	public void setOverrideValue(String overrideValue) {
		this.overrideValue = overrideValue;
	}
}
