/*
 * Animation that keeps from + (to - from) * time in value, so from 0 to 90 at half time gives 45.
 */
package com.brarara.camera.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class InterpolatedAnimation extends Animation {
	private float from;
	private float to;
	private float value;

	protected void applyTransformation(float time, Transformation t) {
		value = from + (to - from) * time;
	}
}
