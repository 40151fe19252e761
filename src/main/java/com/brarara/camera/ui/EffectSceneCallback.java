/*
 * Turns the effect panel's choices into changes on the camera screen. selectScene opens the
 * download screen for the path "download". Otherwise it shows the frame and records it, or clears
 * the frame when the path is empty, "none" or cannot be set. onFrameSelected goes the same way
 * with no name.
 */
package com.brarara.camera.ui;

import android.content.Intent;
import android.view.View;

import com.brarara.camera.CameraActivity;
import com.brarara.camera.CameraPrefs;
import com.brarara.camera.R;

/**
 * Carries out the effect panel's choices on the camera screen: a frame is drawn over the preview
 * and kept in pref_camera_scene_frame, a colour effect is stored and applied to the camera.
 */
class EffectSceneCallback implements SceneCallback {
	final EffectSwitcher switcher;

	EffectSceneCallback(EffectSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public void selectScene(String path, String name) {
		CameraActivity activity = switcher.activity;
		if ("download".equals(path)) {
			activity.startActivity(new Intent(activity, MoreScenePopupWindow.class));
			return;
		}
		SceneSurfaceView surface = (SceneSurfaceView) activity.findViewById(R.id.scene_view);
		// setScene runs only after the cheap checks pass; when it returns false the saved frame is
		// removed too, so a broken file is not restored later.
		if (path == null || path.length() == 0 || "none".equals(path) || !surface.setScene(path)) {
			CameraPrefs.remove(activity, "pref_camera_scene_frame");
			surface.clearScene();
			activity.sceneApplied = false;
			activity.sceneNameView.setText("");
			return;
		}
		CameraPrefs.putString(activity, "pref_camera_scene_frame", path);
		activity.sceneApplied = true;
		activity.sceneNameView.setText(name);
		activity.sceneNameView.setVisibility(View.VISIBLE);
		activity.sceneNameVisible = true;
	}

	@Override
	public void onColorEffectSelected(String value, String label) {
		CameraActivity activity = switcher.activity;
		CameraPrefs.putString(activity, "pref_camera_coloreffect_key", value);
		if (activity.settingController != null) {
			// Reloading comes first so the controller holds the value just stored before
			// onSettingChanged runs.
			activity.settingController.reloadPreferences();
			activity.settingController.onSettingChanged(null);
		}
	}

	@Override
	public void onFrameSelected(String path) {
		selectScene(path, null);
	}
}
