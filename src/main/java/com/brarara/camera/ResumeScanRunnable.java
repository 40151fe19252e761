/*
 * Holds its PhotoModule until run, then starts the module's QR scanner again on whichever thread
 * runs it.
 */
package com.brarara.camera;

/**
 * Posted work that calls owner.startQrScanner.
 */
class ResumeScanRunnable implements Runnable {
	final PhotoModule owner;
	
	ResumeScanRunnable(PhotoModule owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.startQrScanner();
	}

}
