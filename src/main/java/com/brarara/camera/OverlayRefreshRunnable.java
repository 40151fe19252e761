/*
 * Asks the focus manager to redraw its overlay each time it runs.
 */
package com.brarara.camera;

class OverlayRefreshRunnable implements Runnable {
	final PhotoModule owner;
	
	OverlayRefreshRunnable(PhotoModule owner) {
		this.owner=owner;
	}

	@Override
	public void run() {
		owner.focusManager.refreshOverlay();
	}
}
