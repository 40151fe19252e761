package com.brarara.camera;

import com.brarara.camera.ui.ZoomCallback;

/**
 * Turns a pinch into zoom indices for the callback and keeps the ratio that is shown.
 */
class ZoomControl {
	private final ZoomCallback callback;
	private int zoomMax;
	private int zoomIndex;
	private int startIndex;
	private float scale;
	private int zoomValue = 100;
	private boolean active = true;
	private boolean zooming;

	ZoomControl(ZoomCallback callback) {
		this.callback = callback;
	}

	void setZoomMax(int zoomMax) {
		this.zoomMax = zoomMax;
	}

	void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * The zoom ratio the camera now uses, in percent.
	 */
	void setZoomValue(int value) {
		zoomValue = value;
	}

	int getZoomValue() {
		return zoomValue;
	}

	void setZooming(boolean zooming) {
		this.zooming = zooming;
	}

	void startZoom() {
		if (!active || zoomMax == 0) {
			return;
		}
		zooming = true;
		startIndex = zoomIndex;
		scale = 1f;
		callback.onZoomStart();
	}

	/**
	 * A pinch's scale factor since the last one: the index moves from the gesture's start by the
	 * share of the whole range that the scale gathered since then gives.
	 */
	void scaleBy(float factor) {
		if (!zooming) {
			return;
		}
		scale *= factor;
		int index = Math.max(0, Math.min(zoomMax, startIndex + Math.round((scale - 1f) * zoomMax)));
		if (index != zoomIndex) {
			zoomIndex = index;
			callback.onZoomChanged(index);
		}
	}

	void endZoom() {
		if (zooming) {
			callback.onZoomEnd();
		}
	}
}
