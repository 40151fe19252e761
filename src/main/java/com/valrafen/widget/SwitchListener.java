package com.valrafen.widget;

/**
 * Told when the user slides a SlidButtonView to on or off.
 */
public interface SwitchListener {
	void onToggle(boolean checked);
}
