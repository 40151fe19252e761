/*
 * Forwards recorder reports to one VideoEventListener, always passing along the controller given
 * at construction.
 */
package com.brarara.camera;

import android.media.MediaRecorder;

/**
 * The recorder's limit and error reports, handed to the module's video event listener.
 */
class RecorderEventListener implements MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener {
	final VideoEventListener listener;
	private final CameraController controller;

	RecorderEventListener(VideoEventListener listener, CameraController controller) {
		this.listener = listener;
		this.controller = controller;
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// Only the duration and file-size limits are passed on; other info codes are ignored.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
				|| what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
			listener.onVideoEvent(controller);
		}
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// Every error is passed on, whatever its codes.
		listener.onVideoEvent(controller);
	}
}
