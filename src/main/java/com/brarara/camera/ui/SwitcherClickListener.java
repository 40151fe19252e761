/*
 * Click listener that passes its fixed mode to CameraSwitcher.select on every click.
 */
package com.brarara.camera.ui;

import android.view.View;

class SwitcherClickListener implements View.OnClickListener {
	private final int mode;
	final CameraSwitcher switcher;

	SwitcherClickListener(CameraSwitcher switcher, int mode) {
		this.switcher = switcher;
		this.mode = mode;
	}

	public void onClick(View v) {
		this.switcher.select(this.mode);
	}
}
