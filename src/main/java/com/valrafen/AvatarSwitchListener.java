package com.valrafen;

import com.valrafen.widget.OnToggleListener;

/**
 * Toggle events are received and ignored in both states.
 */
class AvatarSwitchListener implements OnToggleListener {
	
	final IndividualActivity activity;

	AvatarSwitchListener(IndividualActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onToggle(boolean on) {

	}
}
