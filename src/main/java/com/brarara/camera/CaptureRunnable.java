/*
 * Runs the photo module's capture whenever it is posted or executed.
 */
package com.brarara.camera;

class CaptureRunnable implements Runnable {
	final PhotoModule owner;

	CaptureRunnable(PhotoModule owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.capture();
	}
}
