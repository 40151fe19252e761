/*
 * Posts the circle view's reset runnable to its overlay 1500 ms after a hiding swing animation
 * ends, unless cancelAnimations is cancelling that animation.
 */
package com.brarara.camera.ui;

import android.view.animation.Animation;

class AnimationEndListener implements android.view.animation.Animation.AnimationListener {
	final CircleProgressView view;

	AnimationEndListener(CircleProgressView view) {
		this.view = view;
	}

	public void onAnimationEnd(Animation animation) {
		if (!this.view.cancelling) {
			this.view.overlay.postDelayed(this.view.hideRunnable, 1500);
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
