package com.brarara.camera;

class VideoStopRunnable implements Runnable {
	final VideoModule module;

	VideoStopRunnable(VideoModule stopVideoRecording) {
		this.module = stopVideoRecording;
	}

	@Override
	public void run() {
		this.module.stopRecording();
		// Release failures are ignored so that resetRecordingState always runs after stopping.
		try {
			this.module.releaseRecorder();
		} catch (Exception localException) {
		}
		this.module.resetRecordingState();
	}
}
