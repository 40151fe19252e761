/*
 * Draws a focus ring on the overlay: a white circle plus four ticks and two 45-degree arcs turned
 * by rotation. showStart swings the arcs from 67 degrees to a random nearby angle through
 * RangeAnimation, which writes each step into rotation, and sets state 1. showSuccess or showFail
 * act only in state 1: they swing back, set state 2 and colour ticks and arcs green or red. A
 * swing started with the hide flag ends in AnimationEndListener posting ResetRunnable, which hides
 * and recentres the ring. showStart and clear first call cancelAnimations, so a reset still
 * pending cannot hide the new ring.
 */
package com.brarara.camera.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.view.ViewConfiguration;
import android.view.animation.Animation;

import com.brarara.camera.R;

import java.util.ArrayList;
import java.util.List;

public class CircleProgressView extends AbstractOverlayElement implements
		FocusIndicator {

	private int outerRadius;

	private int dotSize;

	private int arcSize;

	Point center;

	private List overlays;

	private Paint fillPaint;

	private Paint secondaryPaint;

	private Paint strokePaint;
	private int successColor;
	private int failColor;

	private RectF outerRect;

	private RectF innerRect;

	/**
	 * Radius of the white ring, equal to outerRadius less the ring offset; the arcs lie inset
	 * pixels inside it.
	 */
	private int ringRadius;
	private Point startPoint;
	private Point endPoint;
	/**
	 * Current ring centre in overlay pixels: setBounds puts it in the middle, setFocus moves it,
	 * and ResetRunnable restores halfWidth and halfHeight.
	 */
	int centerX, centerY;
	int halfWidth, halfHeight;

	private int inset;
	private int strokeWidth;
	private int arcStrokeWidth;

	// 0: idle
	// 1: rotating
	// 2: finishing
	volatile int state;
	boolean success;
	private boolean running;
	private boolean hidden;

	CircleListener listener;
	private int touchSlopSquared;
	private Point touchPoint;
	private RangeAnimation swingAnimation = new RangeAnimation(this);
	/**
	 * Angle in degrees that RangeAnimation writes and drawCircle uses to turn the ticks and arcs.
	 */
	int rotation;

	private int fromAngle;

	private int toAngle;

	private InterpolatedAnimation animation;

	@Override
	public void onDraw(Canvas canvas) {
		// The save and restoreToCount pair returns the canvas to its entry state whatever
		// drawCircle leaves on the save stack.
		int saved = canvas.save();
		drawCircle(canvas);
		if (state == 2) {
		} else {
		}
		canvas.restoreToCount(saved);
	}

	@Override
	public boolean isActive() {
		return false;
	}

	private Animation.AnimationListener animationListener = new AnimationEndListener(
			this);

	/**
	 * True only while cancelAnimations cancels the swing animation, so that cancelling it does not
	 * schedule another hide.
	 */
	volatile boolean cancelling;

	/**
	 * Posted at once by clear, and 1500 ms after a hiding swing ends by AnimationEndListener.
	 */
	Runnable hideRunnable = new ResetRunnable(this);

	/**
	 * Runs on the main looper: message 0 reports center to listener.onMove, and message 1 calls
	 * listener.onComplete.
	 */
	private Handler handler = new ProgressHandler(this);

	public CircleProgressView(Context context) {
		init(context);
	}

	public void addOverlay(DrawableSprite overlay) {
		this.overlays.add(overlay);
	}

	/**
	 * Outer square is the ring's bounds; inner is shrunk by inset on every side, so centre (100,
	 * 100), ringRadius 50 and inset 10 give 50..150 and 60..140.
	 */
	final void updateRects(int px, int py) {
		outerRect.set(px - ringRadius, py - ringRadius, px + ringRadius, py
				+ ringRadius);
		innerRect.set(px - ringRadius + inset, py - ringRadius + inset, px
				+ ringRadius - inset, py + ringRadius - inset);
	}

	/**
	 * Offset from the centre for a polar angle in degrees; because canvas y grows downward, angle
	 * 90 with dist 40 gives (0, 40), straight below.
	 */
	private static void polarToPoint(int angle, int dist, Point out) {
		double radians = 2 * Math.PI * (angle % 360) / 360;
		out.x = (int) (dist * Math.cos(radians) + 0.5);
		out.y = (int) (dist * Math.sin(radians) + 0.5);
	}

	private void animateTo(long duration, boolean hide, float from, float to) {
		setVisible(true);
		// The one RangeAnimation is reused, so reset clears its previous run before the new
		// duration and range take effect.
		swingAnimation.reset();
		swingAnimation.setDuration(duration);
		swingAnimation.setRange(from, to);
		// Without the listener, a finished swing leaves the ring shown and schedules no reset.
		swingAnimation.setAnimationListener(hide ? animationListener : null);
		overlay.startAnimation(swingAnimation);
		invalidateOverlay();
	}
	private void init(Context context) {
		setVisible(false);
		this.overlays = new ArrayList();
		Resources resources = context.getResources();

		this.outerRadius = resources
				.getDimensionPixelSize(R.dimen.circleview_radius);
		this.ringRadius = this.outerRadius
				- resources
						.getDimensionPixelSize(R.dimen.circleview_ring_offset);

		this.dotSize = resources
				.getDimensionPixelSize(R.dimen.circleview_dot_size);
		this.arcSize = resources
				.getDimensionPixelSize(R.dimen.circleview_arc_diameter);

		this.center = new Point(0, 0);
		this.fillPaint = new Paint();
		this.fillPaint.setColor(Color.argb(255, 51, 181, 229));
		this.fillPaint.setAntiAlias(true);

		this.secondaryPaint = new Paint();
		this.secondaryPaint.setAntiAlias(true);
		this.secondaryPaint.setColor(Color.argb(200, 250, 230, 128));
	
		this.strokePaint = new Paint();
		this.strokePaint.setAntiAlias(true);
		this.strokePaint.setColor(Color.WHITE);
		this.strokePaint.setStyle(Paint.Style.STROKE);

		this.successColor = Color.GREEN;
		this.failColor = Color.RED;

		this.outerRect = new RectF();
		this.innerRect = new RectF();
		this.startPoint = new Point();
		this.endPoint = new Point();
		this.inset = resources
				.getDimensionPixelSize(R.dimen.circleview_stroke_inset);
		this.strokeWidth = resources
				.getDimensionPixelSize(R.dimen.circleview_stroke_width);
		this.arcStrokeWidth = resources
				.getDimensionPixelSize(R.dimen.circleview_arc_stroke_width);
		this.state = 0;
		this.hidden = false;
		this.touchSlopSquared = ViewConfiguration.get(context)
				.getScaledTouchSlop();

		// Squared so that distances can be compared without a square root, e.g. a slop of 8 gives
		// 64.
		this.touchSlopSquared *= this.touchSlopSquared;
		this.touchPoint = new Point();
	}

	private void drawTick(Canvas canvas, int angle, Paint paint) {
		// Each tick runs outward from the arc radius by inset / 3, e.g. from 40 to 43 with
		// ringRadius 50 and inset 10.
		polarToPoint(angle, ringRadius - inset, startPoint);
		polarToPoint(angle, ringRadius - inset + inset / 3, endPoint);
		canvas.drawLine(startPoint.x + centerX, startPoint.y + centerY,
				endPoint.x + centerX, endPoint.y + centerY, paint);
	}

	private void setIdle(boolean idle) {
		// Only the false branch resets state, running and the animation before hiding; true just
		// makes the ring visible.
		if (!idle) {
			state = 0;
			running = false;
			if (animation != null) {
				animation.cancel();
			}
		}
		setVisible(idle);
	}

	private int randomOffset() {
		// Truncation toward zero gives offsets from -60 to 59.
		return (int) (-60 + (Math.random() * 120));
	}

	private void cancelAnimations() {
		cancelling = true;
		// Drops a reset already posted by clear or AnimationEndListener, so that it cannot hide a
		// ring shown afterwards.
		overlay.removeCallbacks(hideRunnable);
		if (swingAnimation != null) {
			swingAnimation.cancel();
		}
		cancelling = false;
		success = false;
		state = 0;
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		// Bounds (0, 0, 1080, 1920) centre the ring at (540, 960); the halves are kept so that
		// ResetRunnable can undo setFocus.
		this.halfWidth = (right - left) / 2;
		this.halfHeight = (bottom - top) / 2;
		
		this.centerX = this.halfWidth;
		this.centerY = this.halfHeight;

		updateRects(this.centerX, this.centerY);
	}


	public void drawCircle(Canvas canvas) {
		if (!hidden) {
			strokePaint.setStrokeWidth(strokeWidth);
			canvas.drawCircle(centerX, centerY, ringRadius, strokePaint);

			// Draw the four ticks and the two arcs.
			// If the state is 'finishing', choose between success and failure
			// color.
			int oldColor = strokePaint.getColor();
			if (state == 2) {
				strokePaint.setColor(success ? successColor : failColor);
			}
			strokePaint.setStrokeWidth(arcStrokeWidth);
			
			// Ticks at rotation, +45, +180 and +225 mark both ends of the two arcs, which the
			// rotated canvas draws from 0 and 180 degrees.
			drawTick(canvas, rotation, strokePaint);
			drawTick(canvas, rotation + 45, strokePaint);
			drawTick(canvas, rotation + 180, strokePaint);
			drawTick(canvas, rotation + 225, strokePaint);

			canvas.save();
			canvas.rotate(rotation, centerX, centerY);
			canvas.drawArc(innerRect, 0, 45, false, strokePaint);
			
			canvas.drawArc(innerRect, 180, 45, false, strokePaint);
			canvas.restore();
			// strokePaint is shared with the ring drawn next frame, so the success or fail colour
			// must not stay on it.
			strokePaint.setColor(oldColor);
		}
	}

	/**
	 * Puts the ring at a point of the overlay, such as a tapped one; the reset recentres it.
	 */
	public void setFocus(int x, int y) {
		centerX = x;
		centerY = y;
		updateRects(centerX, centerY);
	}

	@Override
	public void clear() {
		cancelAnimations();
		// Posted rather than run, so the reset happens on the overlay's thread after this call
		// returns.
		overlay.post(hideRunnable);
	}
	public boolean isRunning() {
		return this.running;
	}
	public void clearOverlays() {
		this.overlays.clear();
	}

	public void setListener(CircleListener listener) {
		this.listener = listener;
	}
	public void stop() {
		setIdle(false);
	}

	@Override
	public void showFail(boolean immediate, boolean animate) {
		// Only a started swing can finish. It swings from toAngle back to fromAngle in 400 ms, and
		// immediate decides whether the ring is reset afterwards.
		if (state == 1) {
			animateTo(400, immediate, this.toAngle, this.fromAngle);
			state = 2;
			success = false;
		}
	}

	@Override
	public void showStart(boolean immediate) {
		// Cancel first so that state is 0 and no pending reset remains; with a random offset of
		// 30, the arcs swing from 67 to 97 degrees.
		cancelAnimations();
		this.fromAngle = 67;
		this.toAngle = randomOffset() + this.fromAngle;
		animateTo(400, false, this.fromAngle, this.toAngle);
		state = 1;
	}

	@Override
	public void showSuccess(boolean immediate, boolean action) {
		// Same return swing as showFail, but state 2 draws in successColor.
		if (state == 1) {
			animateTo(400, immediate, this.toAngle, this.fromAngle);
			state = 2;
			success = true;
		}
	}

}
