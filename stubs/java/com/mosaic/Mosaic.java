package com.mosaic;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the panorama mosaic engine (it can't be had here), in its plainest form: it keeps
 * the NV21 preview frames it is given and joins them (their grey luma) side by side into one JPEG. collect reports
 * how far the join has come (0..100) and can cancel it.
 */
public class Mosaic {
	private final List<byte[]> frames = new ArrayList<byte[]>();
	private int width, height;
	private volatile int progress;
	private volatile boolean cancelled;

	public synchronized void reset(int frameWidth, int frameHeight) {
		frames.clear();
		width = frameWidth;
		height = frameHeight;
		progress = 0;
		cancelled = false;
	}

	/**
	 * Adds a frame; returns how many there are now.
	 */
	public synchronized int addFrame(byte[] nv21) {
		frames.add(nv21.clone());
		return frames.size();
	}

	public int collect(boolean report, boolean cancel) {
		if (cancel) {
			cancelled = true;
		}
		return report ? progress : 0;
	}

	/**
	 * The joined picture as JPEG; empty when no frame came, null when cancelled or a frame is short.
	 */
	public synchronized byte[] createMosaic() {
		if (frames.isEmpty()) {
			return new byte[0];
		}
		Bitmap out = Bitmap.createBitmap(width * frames.size(), height, Bitmap.Config.ARGB_8888);
		int[] pixels = new int[width * height];
		for (int i = 0; i < frames.size(); i++) {
			if (cancelled) {
				return null;
			}
			byte[] frame = frames.get(i);
			if (frame.length < pixels.length) {
				return null;
			}
			// the luma plane as grey pixels
			for (int p = 0; p < pixels.length; p++) {
				int y = frame[p] & 0xff;
				pixels[p] = 0xff000000 | (y << 16) | (y << 8) | y;
			}
			out.setPixels(pixels, 0, width, i * width, 0, width, height);
			progress = (i + 1) * 100 / frames.size();
		}
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		out.compress(Bitmap.CompressFormat.JPEG, 90, result);
		return result.toByteArray();
	}
}
