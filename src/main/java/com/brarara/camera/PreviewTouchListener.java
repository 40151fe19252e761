/*
 * Turns touches on the preview into zoom and focus: every event goes through a scale detector, and
 * a release focuses at the touch point only when no pinch began since the finger went down.
 */
package com.brarara.camera;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Touches on the preview: a pinch zooms, a tap focuses there.
 */
class PreviewTouchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener implements
		View.OnTouchListener {
	final PhotoModule module;
	private ScaleGestureDetector detector;
	private boolean scaled;

	PreviewTouchListener(PhotoModule module) {
		this.module = module;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While the effect panel is open the touch goes on to the preview root, which closes it.
		if (module.activity.effectSwitcher.isPanelShown()) {
			return false;
		}
		// Built on the first touch because the detector needs the view's context.
		if (detector == null) {
			detector = new ScaleGestureDetector(v.getContext(), this);
		}
		detector.onTouchEvent(event);
		// A new press clears the flag, so only a pinch within this same gesture stops the release
		// from counting as a tap.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			scaled = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && !scaled && module.focusManager != null
				&& module.cameraState == PhotoModule.IDLE) {
			// Focus is asked for only while the camera is idle and a focus manager exists, with
			// the view size given so the point can be scaled.
			module.focusManager.onSingleTapUp((int) event.getX(), (int) event.getY(), v.getWidth(), v.getHeight());
		}
		// Consuming every event keeps the rest of the gesture coming here.
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector d) {
		scaled = true;
		module.zoomControl.startZoom();
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector d) {
		module.zoomControl.scaleBy(d.getScaleFactor());
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector d) {
		module.zoomControl.endZoom();
	}
}
