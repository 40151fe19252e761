package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scan window over the camera preview: a square frame in the middle and a scan line that
 * ScanLineAnimator moves up and down inside it while the view is shown.
 */
public final class ViewfinderView extends View {

	boolean pendingUpdate;
	int scanLineTop;
	boolean movingDown = true;
	Rect frame = new Rect();
	final Handler handler = new Handler();
	private final ScanLineAnimator animator = new ScanLineAnimator(this);
	private final Paint paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(4);
	}

	/** Puts the scan line at top, kept inside the frame. */
	void updateScanLine(int top) {
		scanLineTop = Math.max(frame.top, Math.min(top, frame.bottom));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int side = Math.min(w, h) * 3 / 5;
		frame = new Rect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		pendingUpdate = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.post(animator);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(animator);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		canvas.drawRect(frame, paint);
		paint.setColor(Color.GREEN);
		canvas.drawLine(frame.left, scanLineTop, frame.right, scanLineTop, paint);
	}
}
