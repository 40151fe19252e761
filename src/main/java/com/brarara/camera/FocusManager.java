/*
 * Runs a small autofocus state machine for the photo module and mirrors it on the indicator and on
 * the module's render overlay. A tap sets a focus area and calls autoFocus, which marks both this
 * manager and the module as focusing. onAutoFocusDone takes the outcome and shows success or
 * failure. doSnap either captures at once or, while focusing, leaves the capture to
 * onAutoFocusDone. init must run before taps count, and resume, clearFocus or stopFocus put the
 * state back to IDLE.
 */
package com.brarara.camera;

import android.graphics.Rect;
import android.hardware.Camera;

import com.brarara.camera.ui.FocusIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs autofocus for the photo module and shows its state on the focus ring: a tap focuses there, a
 * shot asked for while focusing is taken when the focus is done.
 */
class FocusManager {
	/**
	 * The values of state. SUCCESS and FAIL stay until resume, clearFocus or stopFocus, so the
	 * result ring stays up after a tap.
	 */
	static final int IDLE = 0;
	static final int FOCUSING = 1;
	static final int FOCUSING_SNAP_ON_FINISH = 2;
	static final int SUCCESS = 3;
	static final int FAIL = 4;

	final PhotoModule module;
	final FocusIndicator indicator;
	int state = IDLE;
	boolean initialized;

	FocusManager(PhotoModule module, FocusIndicator indicator) {
		this.module = module;
		this.indicator = indicator;
	}

	void init() {
		initialized = true;
	}

	void resume() {
		state = IDLE;
	}

	/**
	 * Focuses on the tapped point of the preview (view coordinates).
	 */
	void onSingleTapUp(int x, int y, int width, int height) {
		// Taps are dropped before init, without a camera, and while a shot waits for the focus, so
		// that shot is not refocused elsewhere.
		if (!initialized || state == FOCUSING_SNAP_ON_FINISH || module.cameraDevice == null) {
			return;
		}
		Camera.Parameters p = module.parameters;
		// Camera focus areas use -1000..1000 on both axes. For example, a tap at x=540 in a
		// 1080-wide view gives cx = 540*2000/1080 - 1000 = 0, which is the centre.
		if (p.getMaxNumFocusAreas() > 0 && width > 0 && height > 0) {
			int cx = x * 2000 / width - 1000;
			int cy = y * 2000 / height - 1000;
			List<Camera.Area> areas = new ArrayList<Camera.Area>();
			// The area is a 200-unit square around the tap, clamped to the edges: cx=-1000 gives
			// left max(-1000,-1100) = -1000 and right -900. It has weight 1.
			areas.add(new Camera.Area(new Rect(Math.max(-1000, cx - 100), Math.max(-1000, cy - 100),
					Math.min(1000, cx + 100), Math.min(1000, cy + 100)), 1));
			p.setFocusAreas(areas);
			module.cameraDevice.setParameters(p);
			module.focusRing.setFocus(x, y);
		}
		// Runs even when the camera takes no focus areas; then it focuses wherever the camera
		// chooses.
		autoFocus();
	}

	void autoFocus() {
		module.focusStartTime = System.currentTimeMillis();
		state = FOCUSING;
		module.setCameraState(PhotoModule.FOCUSING);
		indicator.showStart(false);
		refreshOverlay();
		module.cameraDevice.autoFocus(new AutoFocusListener(module));
	}

	/**
	 * With a shot waiting, the capture runs whether or not focus succeeded. In IDLE, after a stop
	 * or clear, a late result is ignored.
	 */
	void onAutoFocusDone(boolean focused) {
		if (state == FOCUSING_SNAP_ON_FINISH) {
			state = focused ? SUCCESS : FAIL;
			updateIndicator();
			module.capture();
		} else if (state == FOCUSING) {
			state = focused ? SUCCESS : FAIL;
			updateIndicator();
		}
	}

	/**
	 * Continuous-focus movement only shows while no tap focus is running or showing its result.
	 */
	void onFocusMoving(boolean moving) {
		if (state != IDLE) {
			return;
		}
		if (moving) {
			indicator.showStart(false);
		} else {
			indicator.showSuccess(false, false);
		}
		refreshOverlay();
	}

	private void updateIndicator() {
		if (state == SUCCESS) {
			indicator.showSuccess(false, false);
		} else {
			indicator.showFail(false, false);
		}
		refreshOverlay();
	}

	/**
	 * The shutter: while focusing the shot waits for the focus, otherwise it is taken now.
	 */
	void doSnap() {
		// A second press while a shot already waits does nothing. IDLE, SUCCESS and FAIL capture
		// at once.
		if (state == FOCUSING) {
			state = FOCUSING_SNAP_ON_FINISH;
		} else if (state != FOCUSING_SNAP_ON_FINISH) {
			module.capture();
		}
	}

	void clearFocus() {
		state = IDLE;
		hideFocusRing();
	}

	void hideFocusRing() {
		indicator.clear();
		refreshOverlay();
	}

	void stopFocus() {
		// Autofocus is cancelled only if one may be running, and never without a camera.
		if (module.cameraDevice != null && state != IDLE) {
			module.cameraDevice.cancelAutoFocus();
		}
		state = IDLE;
	}

	void releaseFocus() {
		initialized = false;
	}

	/**
	 * Skipped when the module has no overlay yet.
	 */
	void refreshOverlay() {
		if (module.renderOverlay != null) {
			module.renderOverlay.update();
		}
	}
}
