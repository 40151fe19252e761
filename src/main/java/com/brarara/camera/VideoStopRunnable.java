/*
 * Stops recording, releases the recorder while ignoring any exception, then resets the module's
 * recording state.
 */
package com.brarara.camera;

class VideoStopRunnable implements Runnable {
	final VideoModule module;

	VideoStopRunnable(VideoModule module) {
		this.module = module;
	}

	@Override
	public void run() {
		this.module.stopRecording();
		try {
			this.module.releaseRecorder();
		} catch (Exception e) {
		}
		this.module.resetRecordingState();
	}
}
