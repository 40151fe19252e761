/*
 * Video-mode controller on top of PreferenceController. initialize labels the mode, places two
 * dial items, hooks up camera switching and flash mode, and computes the popup's setting keys. The
 * popup's life runs through overrideSettings, showMoreSettingPopup and onPopupDismissed. Each
 * preference change refreshes the popup before the base class handles it.
 */
package com.brarara.camera;

import android.content.SharedPreferences;
import android.util.Log;

import com.brarara.camera.ui.CircleProgressView;
import com.brarara.camera.ui.ListPreferenceListener;
import com.brarara.camera.ui.PopupLayout;
import com.brarara.config.DeviceConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings controller for video mode. popupState is 0 after initialize, 1 once
 * overrideSettings has built the popup and 2 while the popup is shown. onPopupDismissed acts
 * only in state 2.
 */
public class VideoSettingsController extends PreferenceController implements
		ListPreferenceListener {
	private static String logTag = "CAM_videocontrol";
	private static float halfPi = 1.5707964F;
	private String[] overriddenKeys;
	private VideoModule module;
	private PopupLayout popup;
	private int popupState;

	public VideoSettingsController(CameraActivity activity,
			VideoModule module, CircleProgressView progressView) {
		super(activity, progressView);
		this.module = module;
	}

	/**
	 * Six keys are always present and the two DeviceConfig-gated ones are optional, so the array
	 * holds six to eight entries.
	 */
	private String[] buildSettingKeys() {
		List<String> keys = new ArrayList<String>();
		keys.add("pref_video_quality_key");
		keys.add("pref_video_effect_key");
		if (DeviceConfig.supportColorEffect)
			keys.add("pref_camera_coloreffect_key");
		if (DeviceConfig.supportWhiteBalance)
			keys.add("pref_camera_whitebalance_key");
		keys.add("pref_camera_exposure_key");
		keys.add("pref_camera_antishake_key");
		keys.add("pref_camera_recordlocation_key");
		keys.add("pref_camera_storage_key");
		return keys.toArray(new String[keys.size()]);
	}

	public void showMoreSettingPopup() {
		Log.v(logTag, "showMoreSettingPopup() ");
		if (this.popup != null) {
			this.module.showPopup(true);
			this.popupState = 2;
		}
		// The activity's request flag is cleared even when no popup exists to show.
		activity.settingPopupRequested = false;
	}

	@Override
	protected void setCameraId(int cameraId) {
		ListPreference pref = preferenceGroup
				.findPreference("pref_camera_id_key");
		pref.setValue("" + cameraId);
	}

	@Override
	public void initialize(PreferenceGroup group) {
		super.initialize(group);
		// The popup comes from the module, so it can be null; the null checks below cover that
		// case.
		this.popup = module.settingsPopup;
		this.popupState = 0;
		// interval is π/4, so flash mode gets π/2 − π/4 = π/4 and white balance 3π/2 + π/4 = 7π/4,
		// both with π/4 as the second argument.
		float interval = halfPi / 2.0F;
		activity.modeView.setModeName("Video");
		addItem("pref_camera_video_flashmode_key", halfPi
				- interval, interval);
		addItem("pref_camera_whitebalance_key", 3.0F * halfPi
				+ interval, interval);
		activity.switchCameraButton
				.setOnClickListener(new VideoCameraSwitchListener(
						this));
		this.overriddenKeys = buildSettingKeys();
		VideoFlashModeListener flashModeListener = new VideoFlashModeListener(
				this);
		activity.flashModeView
				.setOnFlashModeChangeListener(flashModeListener);
	}

	public void onPopupDismissed(boolean topPopupOnly) {
		Log.v(logTag, "popupDismissed() ");
		if (this.popupState == 2) {
			initializePopup();
			this.popupState = 1;
			// Only a top-popup dismissal is reported to the module; the state drops back to 1
			// either way.
			if (topPopupOnly)
				this.module.handlePopupDismissed(this.popup);
		}
	}

	@Override
	public void overrideSettings(String... settings) {
		Log.v(logTag, "overrideSettings() ");
		super.overrideSettings(settings);
		// A call while shown (state 2) resets to 1 and rebuilds; repeated calls in state 1 with a
		// popup skip the rebuild.
		if ((this.popup == null) || (this.popupState != 1)) {
			this.popupState = 1;
			initializePopup();
		}
	}

	@Override
	public void resetPopup() {
		super.resetPopup();
		if (this.popup != null)
			this.popup.refresh();
	}

	@Override
	public void onPreferenceChanged(ListPreference pref) {
		if (this.popup != null)
			this.popup.refresh();
		super.onSettingChanged(pref);
	}

	protected void initializePopup() {
		Log.v(logTag, "initializePopup() ");
		// Copies the storage location from CameraPrefs into the module's preferences; any
		// exception is swallowed so popup setup never throws.
		try {
			SharedPreferences.Editor editor = this.module.preferences
					.edit();
			editor
					.putString(
							"pref_camera_storage_key",
							CameraPrefs
									.getString(
											activity,
											"pref_camera_storage_key",
											null));
			editor.commit();
		} catch (Exception e) {
		}
	}
}
