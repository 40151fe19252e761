package com.brarara.camera;

import com.brarara.camera.ui.CircleProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the modules' settings controllers: holds the preference group, applies a changed
 * setting through the module's listener and keeps the values a mode forces.
 */
public abstract class PreferenceController {
	protected final CameraActivity activity;
	protected final CircleProgressView progressView;
	protected PreferenceGroup preferenceGroup;
	public SettingsListener listener;
	/** The keys placed on the quick-settings ring, in order. */
	final List<String> items = new ArrayList<String>();

	public PreferenceController(CameraActivity activity, CircleProgressView progressView) {
		this.activity = activity;
		this.progressView = progressView;
	}

	public void setListener(SettingsListener listener) {
		this.listener = listener;
	}

	public void initialize(PreferenceGroup group) {
		preferenceGroup = group;
		items.clear();
	}

	protected abstract void setCameraId(int cameraId);

	/**
	 * Pairs of key and value forced by the current mode; a null value lifts the override.
	 */
	public void overrideSettings(String... keyValues) {
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			ListPreference pref = preferenceGroup.findPreference(keyValues[i]);
			if (pref != null) {
				pref.setOverrideValue(keyValues[i + 1]);
			}
		}
	}

	public void reloadPreferences() {
		for (int i = 0; i < preferenceGroup.size(); i++) {
			preferenceGroup.get(i).reloadValue();
		}
	}

	public void resetPopup() {
	}

	/**
	 * Closes the settings shown over the preview.
	 */
	public void collapse() {
		activity.hideSettings();
	}

	/**
	 * Drops every stored setting, so each preference is back at its default.
	 */
	public void setRestoreDefaults(boolean restore) {
		if (!restore) {
			return;
		}
		for (int i = 0; i < preferenceGroup.size(); i++) {
			CameraPrefs.remove(activity, preferenceGroup.get(i).getKey());
		}
		reloadPreferences();
	}

	/**
	 * The settings list's restore row.
	 */
	public void restoreDefaults() {
		setRestoreDefaults(true);
		onSettingChanged(null);
	}

	public void onSettingChanged(ListPreference pref) {
		if (listener != null) {
			listener.onSharedPreferenceChanged();
		}
	}

	public void addItem(String key, float center, float sweep) {
		if (preferenceGroup.findPreference(key) != null) {
			items.add(key);
		}
	}
}
