package com.brarara.camera.ui;

/**
 * Told when a zoom gesture starts, changes the zoom index and ends.
 */
public interface ZoomCallback {
	public void onZoomStart();

	public void onZoomChanged(int index);

	public void onZoomEnd();
}
