package com.brarara.camera.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends the flash panel's hide animation: once closed, the panel is hidden and the button shown
 * again.
 */
class HideAnimatorListener extends AnimatorListenerAdapter {
	final FlashSwitcher switcher;

	HideAnimatorListener(FlashSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (!switcher.isExpanded()) {
			switcher.panel.setVisibility(View.INVISIBLE);
			switcher.updateVisibility();
		}
	}
}
