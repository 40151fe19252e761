package com.brarara.camera;

/**
 * Posted work that calls owner.capture when run.
 */
class ResetRunnable implements Runnable {
	final PhotoModule owner;

	ResetRunnable(PhotoModule owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.capture();
	}
}
