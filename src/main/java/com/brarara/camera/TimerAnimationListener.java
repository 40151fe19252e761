/*
 * Clears the timer icon's animation when it ends, dropping the held 2x scale so the icon returns
 * to normal size; start and repeat are ignored.
 */
package com.brarara.camera;

import android.view.animation.Animation;

class TimerAnimationListener implements Animation.AnimationListener {
	final PhotoTimerCallback owner;

	TimerAnimationListener(PhotoTimerCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.owner.timerIcon.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
