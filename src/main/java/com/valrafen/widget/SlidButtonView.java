/*
 * Draws a rounded on/off switch and flips it each time a finger lifts while it is enabled.
 * isChecked and knobOffset are the shared state: touches and setChecked write them, and onDraw
 * reads them, placing the knob's left edge at knobOffset, clamped to the track.
 */
package com.valrafen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slide switch: a tap moves the knob to the other end and tells the SwitchListener. setChecked
 * sets the state from code (knob offset in pixels, 74 = on) without telling the listener.
 */
public class SlidButtonView extends View {
	/**
	 * Preferred size in pixels; a tap moves the knob by WIDTH - HEIGHT = 74.
	 */
	private static final int WIDTH = 120, HEIGHT = 46;
	public boolean isChecked;
	private int knobOffset;
	private SwitchListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlidButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setSwitchListener(SwitchListener listener) {
		this.listener = listener;
	}

	public void setChecked(boolean checked, int knobOffset) {
		this.isChecked = checked;
		this.knobOffset = knobOffset;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(WIDTH, widthMeasureSpec), resolveSize(HEIGHT, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isEnabled() && event.getAction() == MotionEvent.ACTION_UP) {
			// Both arguments are worked out before the call, so from off the knob goes to 74, and
			// from on it goes back to 0.
			setChecked(!isChecked, isChecked ? 0 : WIDTH - HEIGHT);
			if (listener != null)
				listener.onToggle(isChecked);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		// A disabled switch gets its own track color whatever its state.
		paint.setColor(!isEnabled() ? Color.rgb(0x99, 0xbb, 0x99) : isChecked ? Color.rgb(0x2e, 0x9e, 0x3e) : Color.rgb(0x9e, 0x9e, 0x9e));
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), h), h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(h * 0.4f);
		paint.setTextAlign(Paint.Align.CENTER);
		// The label is centered in the part of the track the knob leaves free; when on, the knob
		// is at the right, so the label's center is (width - h) / 2.
		canvas.drawText(isChecked ? "ON" : "OFF", isChecked ? (getWidth() - h) / 2 : (getWidth() + h) / 2, h * 0.64f, paint);
		// Keeps the knob inside a view narrower than the offset; at width 100 and height 46 its
		// left edge is at most 54.
		float x = Math.min(knobOffset, getWidth() - h);
		canvas.drawCircle(x + h / 2, h / 2, h / 2 - 3, paint);
	}
}
