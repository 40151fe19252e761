package com.brarara.camera.ui;

import android.view.View;

import com.brarara.camera.CameraPrefs;

/**
 * The effect button opens the effect panel, with the colour effects the open camera supports and
 * the current one highlighted, or closes it.
 */
public class EffectButtonListener implements View.OnClickListener {
	final EffectSwitcher switcher;

	public EffectButtonListener(EffectSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public void onClick(View v) {
		if (switcher.isPanelShown()) {
			switcher.closePanel();
			v.setSelected(false);
			return;
		}
		switcher.populateColorEffects(switcher.activity.detectionManager.preferenceGroup,
				CameraPrefs.getString(switcher.activity, "pref_camera_coloreffect_key", "none"));
		switcher.showPanel();
		v.setSelected(true);
	}
}
