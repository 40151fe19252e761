package com.brarara.camera.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends the flash panel's show animation: while the panel is still open the button stays hidden.
 */
class FlashPanelShowListener extends AnimatorListenerAdapter {
	final FlashSwitcher switcher;

	FlashPanelShowListener(FlashSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (switcher.isExpanded()) {
			switcher.setVisibility(View.INVISIBLE);
		}
	}
}
