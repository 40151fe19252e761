/*
 * Keeps ListPreference objects in one list in the order they were added; callers walk them by
 * index with size and get, or look one up by key.
 */
package com.brarara.camera;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's preferences in their defined order.
 */
public class PreferenceGroup {
	private final List<ListPreference> preferences = new ArrayList<ListPreference>();

	public void add(ListPreference preference) {
		preferences.add(preference);
	}

	public void remove(ListPreference preference) {
		preferences.remove(preference);
	}

	public int size() {
		return preferences.size();
	}

	public ListPreference get(int index) {
		return preferences.get(index);
	}

	/**
	 * Linear scan that returns the first key match, so a later duplicate key is never found;
	 * returns null when nothing matches.
	 */
	public ListPreference findPreference(String key) {
		for (ListPreference preference : preferences) {
			if (preference.getKey().equals(key)) {
				return preference;
			}
		}
		return null;
	}
}
