/*
 * Holds a panel tab, the container it reveals, its mode and its child views for
 * BeautyToolController. Showing or hiding only toggles the container's visibility and clears the
 * tab's selected state.
 */
package com.brarara.gallery3d.filtershow;

import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.Vector;

class PanelHolder {
	private final View panel;
	private final Vector children;
	final View container;
	final BeautyToolController owner;
	private int mode;

	public PanelHolder(BeautyToolController plugin, View panel,
			View container, int mode) {
		owner = plugin;
		this.mode = 0;
		children = new Vector();
		this.panel = panel;
		this.container = container;
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Both animate methods ignore mode and duration and return no animator.
	 */
	public ViewPropertyAnimator animateHide(int mode, int duration) {
		panel.setSelected(false);
		container.setVisibility(View.GONE);
		return null;
	}

	public void addChild(View child) {
		children.add(child);
	}

	public ViewPropertyAnimator animateShow(int mode, int duration) {
		panel.setSelected(false);
		container.setVisibility(View.VISIBLE);
		return null;
	}
}
