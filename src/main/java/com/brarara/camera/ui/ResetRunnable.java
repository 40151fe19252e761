/*
 * Hides the circle view, moves its centre back to the middle stored by setBounds, rebuilds its
 * rectangles and clears state and success.
 */
package com.brarara.camera.ui;

class ResetRunnable implements Runnable {
	final CircleProgressView view;

	ResetRunnable(CircleProgressView view) {
		this.view = view;
	}

	public void run() {
		this.view.setVisible(false);
		this.view.centerX = this.view.halfWidth;
		this.view.centerY = this.view.halfHeight;
		this.view.state = 0;

		this.view.updateRects(this.view.centerX, this.view.centerY);
		this.view.success = false;
	}
}
