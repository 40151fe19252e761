/*
 * Hands each value change on either picker to the popup's updatePreference; the old and new values
 * passed in are ignored.
 */
package com.brarara.camera.ui;

import android.widget.NumberPicker;

/**
 * Stores the interval picked on either picker.
 */
class IntervalPickerListener implements NumberPicker.OnValueChangeListener {
	final TimeIntervalPopup popup;

	IntervalPickerListener(TimeIntervalPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
		// The popup works out the new interval itself rather than taking newValue from this call.
		popup.updatePreference();
	}
}
