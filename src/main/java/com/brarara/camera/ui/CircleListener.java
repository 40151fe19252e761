/*
 * Callback that ProgressHandler calls with centre coordinates and on completion.
 */
package com.brarara.camera.ui;

public interface CircleListener {

	public abstract void onComplete();

	public abstract void onMove(int currentX, int currentY);

}
