/*
 * Posted work that starts the QR scan again on its owning PhotoModule.
 */
package com.brarara.camera;

class RestartScanRunnable implements Runnable {
	final PhotoModule owner;
	
	 RestartScanRunnable(PhotoModule owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		
			owner.startQrScanner();
		
	}
}
