/*
 * Hands each on or off change of the interval switch to the popup's updatePreference; isChecked
 * itself goes unused here.
 */
package com.brarara.camera.ui;

import android.widget.CompoundButton;

/**
 * Turns the interval on or off.
 */
class IntervalSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final TimeIntervalPopup popup;

	IntervalSwitchListener(TimeIntervalPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		popup.updatePreference();
	}
}
