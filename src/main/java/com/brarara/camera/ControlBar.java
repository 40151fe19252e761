package com.brarara.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar under the preview with the shutter, thumbnail, video button and the mode's name. Its
 * controls are locked while a shot or a scan is running.
 */
public class ControlBar extends LinearLayout {
	public boolean busy;

	public ControlBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setModeName(String name) {
		((TextView) findViewById(R.id.mode_name)).setText(name);
	}

	/**
	 * Closes the panels opened from the controls.
	 */
	public void hidePopups() {
		CameraActivity activity = (CameraActivity) getContext();
		if (activity.flashModeView != null) {
			activity.flashModeView.collapse();
		}
		activity.hideSettings();
	}

	public void setControlsEnabled(boolean enabled) {
		ViewEnabler.setEnabledState(this, enabled);
	}
}
