package com.brarara.camera.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends the switcher's fade-out: while the menu is still open the button stays hidden.
 */
class ShowAnimatorListener extends AnimatorListenerAdapter {
	final CameraSwitcher switcher;

	ShowAnimatorListener(CameraSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (switcher.isExpanded()) {
			switcher.setVisibility(View.INVISIBLE);
		}
	}
}
