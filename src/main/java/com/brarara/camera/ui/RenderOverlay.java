/*
 * Frame layout that holds one full-size OverlayView; addRenderer records each element in both the
 * render and touch lists and gives it this overlay, and every layout pass hands all of them this
 * view's size as bounds.
 */
package com.brarara.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer over the preview: one OverlayView draws every added renderer and passes touches to them.
 * Each renderer gets this layer's bounds.
 */
public class RenderOverlay extends FrameLayout {
	List renderers = new ArrayList();
	List touchClients = new ArrayList();
	private final OverlayView overlayView;

	public RenderOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		overlayView = new OverlayView(this, context);
		addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void addRenderer(OverlayElement renderer) {
		renderers.add(renderer);
		touchClients.add(renderer);
		renderer.setOverlay(this);
		// Before the first layout the width is 0, so bounds wait for onLayout; after it, a late
		// renderer gets the current size at once.
		if (getWidth() > 0) {
			((AbstractOverlayElement) renderer).setBounds(0, 0, getWidth(), getHeight());
		}
	}

	public void update() {
		overlayView.invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (Object renderer : renderers) {
			((AbstractOverlayElement) renderer).setBounds(0, 0, right - left, bottom - top);
		}
	}
}
