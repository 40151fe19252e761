package com.brarara.camera;

class RestartCameraRunnable implements Runnable {
	final PhotoModule owner;
	
	 RestartCameraRunnable(PhotoModule owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		
			owner.startQrScanner();
		
	}
}
