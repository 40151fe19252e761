package com.brarara.camera;

/**
 * Posted work that calls owner.startQrScanner.
 */
class ResumeCameraRunnable implements Runnable {
	final PhotoModule owner;
	
	ResumeCameraRunnable(PhotoModule owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.startQrScanner();
	}

}
