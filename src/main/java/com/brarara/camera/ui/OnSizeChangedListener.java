/*
 * Callback that receives a new width and height.
 */
package com.brarara.camera.ui;

public abstract interface OnSizeChangedListener {
	public abstract void onSizeChanged(int width, int height);
}
