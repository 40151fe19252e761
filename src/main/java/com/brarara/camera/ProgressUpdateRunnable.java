/*
 * Sets the panorama module's progress view, on the UI thread, to the value captured when the
 * runnable was built.
 */
package com.brarara.camera;

class ProgressUpdateRunnable implements Runnable {
	final PanoramaProgressThread	owner;
	private final int		progress;

	ProgressUpdateRunnable(PanoramaProgressThread panoramaProgressThread, int progress) {
		this.owner = panoramaProgressThread;
		this.progress = progress;
	}

	@Override
    public void run() {
		this.owner.owner.progressView.setProgress(this.progress);
	}
}
