package com.valrafen.widget;

import android.media.MediaRecorder;

import com.valrafen.common.AppUtils;

import java.io.File;

/**
 * Records a voice note from the microphone as 3GP (AMR) into AppUtils.soundDir under the name it
 * is given, and reports the input level while it records.
 */
public class VoiceRecorder {

	/** getMaxAmplitude() per level step: the loudest input (32767) gives about 12. */
	private static final double AMPLITUDE_STEP = 2700.0;

	private MediaRecorder recorder;

	public void start(String fileName) {
		if (recorder != null) {
			return;
		}
		new File(AppUtils.soundDir).mkdirs();
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(AppUtils.soundDir + fileName);
		try {
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// no microphone or no folder: nothing is recorded
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}

	public void stop() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// stopped before any audio was taken: the file is left empty
			}
			recorder.release();
			recorder = null;
		}
	}

	/** The input level since the last call, 0 when not recording. */
	public double getVolume() {
		if (recorder != null) {
			return recorder.getMaxAmplitude() / AMPLITUDE_STEP;
		}
		return 0;
	}
}
