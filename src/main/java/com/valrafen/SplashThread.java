package com.valrafen;

/**
 * Waits out the splash, then tells LogoActivity's handler to go on (message 0).
 */
class SplashThread extends Thread {
	final LogoActivity activity;

	SplashThread(LogoActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			sleep(activity.splashDelay);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		activity.splashHandler.sendEmptyMessage(0);
	}
}
