/*
 * Receives the profile screen's sex toggle but does nothing with either state.
 */
package com.valrafen;

import com.valrafen.widget.SwitchListener;

class SexSwitchListener implements SwitchListener {
	
	final IndividualActivity activity;

	SexSwitchListener(IndividualActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onToggle(boolean on) {

	}
}
