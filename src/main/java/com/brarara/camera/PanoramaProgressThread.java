/*
 * Polls mosaic progress and posts each value to the UI thread while progressRunning is true.
 */
package com.brarara.camera;

class PanoramaProgressThread extends Thread {
	final PanoramaModule	owner;

	PanoramaProgressThread(PanoramaModule panoramaModule) {
		this.owner = panoramaModule;
	}

	@Override
    public void run() {
		while (this.owner.progressRunning) {
			int progress = this.owner.mosaicProcessor.collect(true, this.owner.cancelComputation);
			try {
				synchronized (this.owner.waitLock) {
					// Paces polls at up to 50 ms each; an interrupt ends the thread by throwing.
					this.owner.waitLock.wait(50L);
				}
			} catch (InterruptedException interruptedException) {
				throw new RuntimeException("Panorama reportProgress failed", interruptedException);
			}
			this.owner.activity.runOnUiThread(new ProgressUpdateRunnable(this, progress));
		}
	}
}
