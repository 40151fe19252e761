package com.brarara.camera;

import android.view.View;

/**
 * The scene button shows or hides the mode bar.
 */
class SceneButtonListener implements View.OnClickListener {
	final CameraActivity activity;

	SceneButtonListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleModeBar();
	}
}
