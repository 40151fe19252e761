/*
 * Sets up the photo-mode settings: initialize wires the camera-switch button and flash view to the
 * preference group and fixes the list of keys shown, and showSettings fills a settings list with
 * them. Setting changes pass through onSettingChanged, which rebuilds the picture sizes when the
 * ratio changes before the superclass handles the change. restoreDefaults defers to the photo
 * module's confirmation step.
 */
package com.brarara.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.brarara.camera.ui.CircleProgressView;
import com.brarara.camera.ui.SettingListLayout;
import com.brarara.config.AppConfig;
import com.brarara.config.CameraFeatures;

import java.util.ArrayList;
import java.util.List;

/**
 * Preference controller of the photo module.
 */
public class PhotoPreferenceController extends PreferenceController {
	private static String LOG_TAG = "CAM_photocontrol";
	ScrollView scrollView;
	LinearLayout contentView;
	private final String title;
	private static float HALF_PI=(float) (Math.PI/2);
	private Context context;
	private PhotoModule controller;
	/**
	 * Time of the last accepted camera-switch click, read and written by CameraSwitchClickListener
	 * for its 1500 ms debounce; starting at construction time makes the earliest clicks count as
	 * too soon.
	 */
	long lastClickTime=System.currentTimeMillis();
	private com.brarara.camera.ui.PopupLayout pendingView;

	public PhotoPreferenceController(CameraActivity activity,
			PhotoModule controller, CircleProgressView progressView) {
		super(activity, progressView);
		this.context=activity;
		this.controller=controller;
		title=activity.getString(R.string.pref_category_photo_text);
	}

	@Override
	protected void setCameraId(int camId) {
		ListPreference pref = preferenceGroup.findPreference("pref_camera_id_key");
		// The camera id preference must exist here; the id is stored as its decimal string, so 1
		// becomes "1".
		pref.setValue(""+camId);
	}

	public void clearBusyFlag() {
		activity.controlBar.busy = false;
	}

	/**
	 * The photo settings ask first: PictureSizeConfirmListener restores them with the picture size
	 * and ratio and restarts the preview.
	 */
	@Override
	public void restoreDefaults() {
		controller.confirmRestoreDefaults();
	}

	/**
	 * A new ratio narrows the picture sizes to that ratio.
	 */
	@Override
	public void onSettingChanged(ListPreference pref) {
		if (pref != null) {
			// The picture size preference is looked up on every change, though only a ratio change
			// acts on it.
			updatePictureSizeRatio(pref, preferenceGroup.findPreference("pref_camera_picturesize_key"));
		}
		super.onSettingChanged(pref);
	}

	/**
	 * Acts only when changed's key is the ratio key; the picture sizes are then narrowed to the ratio
	 * read from changed's value.
	 */
	public void updatePictureSizeRatio(ListPreference changed, ListPreference pictureSize) {
		if ("pref_camera_picturesize_ratio_key".equalsIgnoreCase(changed.getKey())) {
			if (pictureSize != null) {
				// Entries are cleared, refilled from every supported size, then filtered again to
				// the sizes matching the new ratio, so sizes from an earlier ratio do not linger.
				pictureSize.clearEntries();
				List<Camera.Size> pictureSupported = controller.parameters.getSupportedPictureSizes();
				CameraPrefs.filterOptions(preferenceGroup, pictureSize,
						CameraPrefs.toSizeStrings(pictureSupported), false, 11);
				String ratio = changed.getValue();
				List pictureSupportedRatio = CameraPrefs.getRatioPictureSizes(
						context, controller.parameters, ratio);
				CameraPrefs.filterSizeOptions(preferenceGroup, pictureSize,
						pictureSupportedRatio, false, 11);
			}
		}
	}

	private String[] getVisiblePreferenceKeys() {
		List<String> keys = new ArrayList<String>();

		// Key order is display order; the self-timer is left out for the front camera, and feature
		// flags drop the size, ratio and location entries.
		if (CameraFeatures.pictureSizeEnabled) keys.add("pref_camera_picturesize_key");
		if (CameraFeatures.pictureSizeRatioEnabled) keys.add("pref_camera_picturesize_ratio_key");
		keys.add("pref_camera_scenemode_key");
		keys.add("pref_camera_focusmode_key");
		keys.add("pref_camera_coloreffect_key");
		if(!controller.frontCamera)
		keys.add("pref_camera_self_timer_key");
		keys.add("pref_camera_facedetect_key");
		keys.add("pref_camera_antishake_key");
		if (AppConfig.locationEnabled) keys.add("pref_camera_recordlocation_key");
		keys.add("pref_camera_whitebalance_key");
		keys.add("pref_camera_exposure_key");
		keys.add("pref_camera_storage_key");
		
		return keys.toArray(new String[keys.size()]);
	}

	private final Handler scrollHandler = new Handler();

	private Runnable scrollTask = new ScrollToBottomRunnable(
			this);
	private String[] visibleKeys;
	@Override
	public void initialize(PreferenceGroup preferenceGroup) {
		super.initialize(preferenceGroup);
		pendingView = null;
		
		final float alpha = HALF_PI / 2;
	
		activity.modeView.setModeName("Photo");
	
		// The switch button is only wired when a camera id preference exists.
		if (preferenceGroup.findPreference("pref_camera_id_key") != null) {
			activity.switchCameraButton.setOnClickListener(new CameraSwitchClickListener(
					this));
		}
		FlashModeListener flashModeListener = new FlashModeListener(
				this);
		activity.flashModeView.setOnFlashModeChangeListener(flashModeListener);
	
		// Keys are fixed here, so the list reflects frontCamera as it is at this call until
		// initialize runs again.
		visibleKeys = getVisiblePreferenceKeys();
	}
	/**
	 * Fills the settings list with the preferences shown in photo mode and shows it.
	 */
	public void showSettings(SettingListLayout list) {
		list.initialize(this, preferenceGroup, visibleKeys);
		list.setVisibility(View.VISIBLE);
	}

	public void clearPendingView(boolean force) {
		if (pendingView != null) {
			pendingView = null;
		}
	}
	@Override
	public void overrideSettings(String... args) {
		super.overrideSettings(args);
	}
	@Override
	public void reloadPreferences() {
		super.reloadPreferences();
	}
}
