/*
 * Contract for items on a RenderOverlay: OverlayView calls draw on each renderer and onTouch on
 * each touch client.
 */
package com.brarara.camera.ui;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract interface OverlayElement {

	public abstract void setOverlay(RenderOverlay overlay);

	public abstract boolean onTouch(MotionEvent event);

	public abstract void draw(Canvas canvas);

	public abstract boolean isActive();

}
