/*
 * Image view whose setOrientation records a target angle and either jumps to it or starts a timed
 * animation, and whose onDraw advances the current angle from the clock, redraws until the end
 * time, then rotates the canvas about its centre by the negative angle.
 */
package com.brarara.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * ImageView that draws its image turned to the given orientation, at once or by an animation of
 * 270 degrees a second that takes the shorter way.
 */
public class RotateImageView extends ImageView implements Rotatable {
	private static final int DEGREES_PER_SECOND = 270;
	private int currentDegree;
	private int startDegree;
	private int targetDegree;
	private boolean clockwise;
	private long startTime;
	private long endTime;

	public RotateImageView(Context context) {
		super(context);
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOrientation(int orientation, boolean animation) {
		// Negative orientations are brought into range: -90 gives -90 % 360 + 360 = 270.
		int degree = orientation >= 0 ? orientation % 360 : orientation % 360 + 360;
		if (degree == targetDegree) {
			return;
		}
		targetDegree = degree;
		if (animation) {
			startDegree = currentDegree;
			startTime = AnimationUtils.currentAnimationTimeMillis();
			int diff = targetDegree - currentDegree;
			diff = diff >= 0 ? diff : 360 + diff;
			// Takes the shorter way: from 0 to 270 the diff 270 becomes -90, so the turn is
			// counterclockwise and lasts 90 * 1000 / 270 = 333 ms.
			diff = diff > 180 ? diff - 360 : diff;
			clockwise = diff >= 0;
			endTime = startTime + Math.abs(diff) * 1000 / DEGREES_PER_SECOND;
		} else {
			currentDegree = targetDegree;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (currentDegree != targetDegree) {
			long time = AnimationUtils.currentAnimationTimeMillis();
			// Until the end time the angle follows the elapsed time and invalidate schedules the
			// next frame; after it the angle snaps to the target.
			if (time < endTime) {
				int delta = (int) (time - startTime) * DEGREES_PER_SECOND / 1000;
				int degree = startDegree + (clockwise ? delta : -delta);
				currentDegree = degree >= 0 ? degree % 360 : degree % 360 + 360;
				invalidate();
			} else {
				currentDegree = targetDegree;
			}
		}
		int saved = canvas.save();
		canvas.rotate(-currentDegree, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restoreToCount(saved);
	}
}
