/*
 * View that paints every renderer of its RenderOverlay and keeps redrawing while any of them is
 * visible. It sends touches to the active element, or else to every touch client.
 */
package com.brarara.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

class OverlayView extends View {
	private OverlayElement activeElement;
	final RenderOverlay overlay;

	public OverlayView(RenderOverlay renderOverlay, Context context) {
		super(context);
		this.overlay = renderOverlay;
		setWillNotDraw(false);
	}

	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (this.overlay.renderers == null) {
			return;
		}
		boolean animating = false;
		
		for (OverlayElement element : (List<OverlayElement>) this.overlay.renderers) {
			element.draw(canvas);
			// Each renderer must be an AbstractOverlayElement, or this cast throws.
			animating |= ((AbstractOverlayElement) element).isVisible();
		}
		// Invalidating from inside draw requests the next frame, so running animations keep
		// advancing until all renderers are hidden.
		if (animating) {
			invalidate();
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		if (this.activeElement != null) {
			handled = this.activeElement.onTouch(event);
		} else if (this.overlay.touchClients != null) {

			for (OverlayElement element : (List<OverlayElement>) this.overlay.touchClients) {
				// The |= form hands the event to every client even after one has handled it.
				handled |= element.onTouch(event);
			}

		}

		return handled;
	}
}
