/*
 * Animation that writes into the owner's rotation an int angle interpolated from the start value
 * to the end value, e.g. 67 to 97 at time 0.5 gives 82. Fill-after keeps the final angle once the
 * animation ends.
 */
package com.brarara.camera.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class RangeAnimation extends Animation {
	private float startValue = 1;
	private float endValue = 1;
	final CircleProgressView owner;

	public RangeAnimation(CircleProgressView owner) {
		this.owner = owner;
		setFillAfter(true);
	}

	public void setRange(float start, float end) {
		this.startValue = start;
		this.endValue = end;
	}

	@Override
	protected void applyTransformation(float time, Transformation transformation) {
		this.owner.rotation = (int) (this.startValue + (this.endValue - this.startValue)
				* time);
	}
}
