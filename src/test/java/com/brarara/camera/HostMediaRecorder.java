package com.brarara.camera;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Host side of the microphone: Robolectric's recorder, which writes nothing, writes to its output path on stop a
 * valid AMR-NB audio file (12.2 kbit/s frames of silence) of the time it recorded, by the longer of Robolectric's
 * main-looper clock and the real clock, so that a recording timed by a thread's real sleeps keeps its length.
 */
@Implements(MediaRecorder.class)
public class HostMediaRecorder extends ShadowMediaRecorder {
	/** One 32-byte frame each 20 ms. */
	public static final int BYTES_PER_SECOND = 1600;
	private long started;
	private long startedNanos;

	@Implementation
	@Override
	protected void start() {
		super.start();
		started = SystemClock.uptimeMillis();
		startedNanos = System.nanoTime();
	}

	@Implementation
	@Override
	protected void stop() {
		super.stop();
		if (getOutputPath() == null) {
			return;
		}
		long millis = Math.max(SystemClock.uptimeMillis() - started, (System.nanoTime() - startedNanos) / 1000000);
		byte[] frames = new byte[(int) (millis / 20) * 32];
		for (int i = 0; i < frames.length; i += 32) {
			frames[i] = 0x3c;
		}
		try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
			out.write("#!AMR\n".getBytes("US-ASCII"));
			out.write(frames);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
