/*
 * Callback that receives a position, a size and a scale factor in one call.
 */
package com.brarara.camera.ui;

public abstract interface OnTransformListener {
	public abstract void onTransform(int x, int y,
			int width, int height, float scale);
}
