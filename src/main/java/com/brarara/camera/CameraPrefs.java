/*
 * Reads and writes camera settings in the app's default shared preferences, and builds the
 * settings' preference group from resources. loadPreferences turns each listed key into a
 * ListPreference, or into an IconListPreference when icons exist, each bound to that store.
 * filterOptions then narrows a preference's choices to what the camera reports, often from
 * toSizeStrings or getRatioPictureSizes, which give sizes as "WxH" strings.
 */
package com.brarara.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's settings store and its preference definitions. Each key of array
 * camera_preference_keys is defined by resources named after it without "_key": _title,
 * _entries, _entryvalues, the optional _default and, for an IconListPreference, _icons.
 */
public class CameraPrefs {

	public static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getString(getPreferences(context), key, defaultValue);
	}

	public static String getString(SharedPreferences prefs, String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	/**
	 * apply() writes to disk in the background; readers in this process see the new value at once.
	 */
	public static void putString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).apply();
	}

	public static void remove(Context context, String key) {
		getPreferences(context).edit().remove(key).apply();
	}

	/**
	 * Builds the group from the definitions in resources.
	 */
	public static PreferenceGroup loadPreferences(Context context) {
		Resources res = context.getResources();
		String pkg = context.getPackageName();
		SharedPreferences prefs = getPreferences(context);
		PreferenceGroup group = new PreferenceGroup();
		for (String key : res.getStringArray(R.array.camera_preference_keys)) {
			// Drops the four characters of "_key", so "pref_camera_flashmode_key" becomes
			// "pref_camera_flashmode"; each listed key must therefore have at least four
			// characters.
			String base = key.substring(0, key.length() - 4);
			int titleId = res.getIdentifier(base + "_title", "string", pkg);
			int defaultId = res.getIdentifier(base + "_default", "string", pkg);
			int iconsId = res.getIdentifier(base + "_icons", "array", pkg);
			// getIdentifier returns 0 for a missing resource: the title then falls back to the key
			// itself, and the default to null.
			String title = titleId == 0 ? key : res.getString(titleId);
			String defaultValue = defaultId == 0 ? null : res.getString(defaultId);
			// Missing arrays become empty, and filterOptions fills an empty preference with the
			// camera's supported values.
			CharSequence[] entries = getTextArray(res, res.getIdentifier(base + "_entries", "array", pkg));
			CharSequence[] values = getTextArray(res, res.getIdentifier(base + "_entryvalues", "array", pkg));
			if (iconsId == 0) {
				group.add(new ListPreference(prefs, key, title, defaultValue, entries, values));
			} else {
				TypedArray icons = res.obtainTypedArray(iconsId);
				int[] iconIds = new int[icons.length()];
				for (int i = 0; i < iconIds.length; i++) {
					// An item that is not a resource reference gets 0.
					iconIds[i] = icons.getResourceId(i, 0);
				}
				// The TypedArray must be recycled once its ids have been copied out.
				icons.recycle();
				group.add(new IconListPreference(prefs, key, title, defaultValue, entries, values, iconIds));
			}
		}
		return group;
	}

	private static CharSequence[] getTextArray(Resources res, int id) {
		return id == 0 ? new CharSequence[0] : res.getTextArray(id);
	}

	public static List<String> toSizeStrings(List<Camera.Size> sizes) {
		List<String> result = new ArrayList<String>();
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				// A 1920 by 1080 size becomes "1920x1080".
				result.add(size.width + "x" + size.height);
			}
		}
		return result;
	}

	/**
	 * The supported picture sizes whose width to height ratio is the given "w:h" ratio.
	 */
	public static List<String> getRatioPictureSizes(Context context, Camera.Parameters parameters, String ratio) {
		List<String> result = new ArrayList<String>();
		int colon = ratio == null ? -1 : ratio.indexOf(':');
		// A null ratio, or one without a colon, means no filtering: every supported size is
		// returned.
		if (colon < 0) {
			return toSizeStrings(parameters.getSupportedPictureSizes());
		}
		// "4:3" gives 4 / 3 = 1.333; a part that is not a number throws NumberFormatException.
		double wanted = Double.parseDouble(ratio.substring(0, colon)) / Double.parseDouble(ratio.substring(colon + 1));
		for (Camera.Size size : parameters.getSupportedPictureSizes()) {
			// With a tolerance of 0.05, 1600x1200 (1.333) is kept for "4:3" and 1920x1080 (1.778)
			// is dropped.
			if (Math.abs((double) size.width / size.height - wanted) < 0.05) {
				result.add(size.width + "x" + size.height);
			}
		}
		return result;
	}

	/**
	 * Keeps the preference's entries that the camera supports; a preference defined without
	 * entries takes the supported values, at most maxCount of them. With removeIfSingle a
	 * preference left with fewer than two entries leaves the group.
	 */
	public static void filterOptions(PreferenceGroup group, ListPreference pref, List<String> supported,
			boolean removeIfSingle, int maxCount) {
		if (pref == null) {
			return;
		}
		List<CharSequence> entries = new ArrayList<CharSequence>();
		List<CharSequence> values = new ArrayList<CharSequence>();
		CharSequence[] oldEntries = pref.getEntries();
		CharSequence[] oldValues = pref.getEntryValues();
		if (oldValues.length == 0) {
			// Takes the supported values in the camera's order, each used as both label and value,
			// and stops after maxCount of them.
			for (int i = 0; supported != null && i < supported.size() && i < maxCount; i++) {
				entries.add(supported.get(i));
				values.add(supported.get(i));
			}
		} else {
			for (int i = 0; i < oldValues.length; i++) {
				// Matches on the value string; each kept value keeps its own label and its defined
				// order.
				if (supported != null && supported.indexOf(oldValues[i].toString()) >= 0) {
					entries.add(oldEntries[i]);
					values.add(oldValues[i]);
				}
			}
		}
		// Zero or one choice leaves nothing to pick, so the preference leaves the group and is not
		// changed.
		if (removeIfSingle && values.size() < 2) {
			group.remove(pref);
			return;
		}
		pref.setEntries(entries.toArray(new CharSequence[entries.size()]),
				values.toArray(new CharSequence[values.size()]));
		// A stored value no longer offered is reset to the first choice; with no choices it stays
		// as it is.
		if (pref.findIndexOfValue(pref.getValue()) < 0 && values.size() > 0) {
			pref.setValueIndex(0);
		}
	}

	public static void filterSizeOptions(PreferenceGroup group, ListPreference pref, List<String> sizes,
			boolean removeIfSingle, int maxCount) {
		// Sizes pass through the same filter; only their caller supplies them as size strings.
		filterOptions(group, pref, sizes, removeIfSingle, maxCount);
	}
}
