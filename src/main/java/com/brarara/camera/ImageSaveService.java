package com.brarara.camera;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The activity's save queue: for each saved picture (its bytes, or read from its Uri) it makes the
 * thumbnail off the UI thread and hands it to the activity's thumbnail button.
 */
public class ImageSaveService extends Thread {
	private final ArrayList<SaveRequest> queue = new ArrayList<SaveRequest>();
	private final Handler handler;
	private final ContentResolver resolver;
	private boolean stopped;

	public ImageSaveService(CameraActivity activity) {
		super("ImageSaveService");
		handler = new ThumbnailReadyHandler(activity, Looper.getMainLooper());
		resolver = activity.getContentResolver();
		start();
	}

	/**
	 * A saved picture's bytes, or null while it is not written yet.
	 */
	private byte[] read(Uri uri) {
		InputStream in = null;
		try {
			in = resolver.openInputStream(uri);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.size() == 0 ? null : out.toByteArray();
		} catch (IOException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		} finally {
			CameraHelper.closeSilently(in);
		}
	}

	public synchronized void enqueue(SaveRequest request) {
		queue.add(request);
		notifyAll();
	}

	public synchronized void finish() {
		stopped = true;
		notifyAll();
	}

	@Override
	public void run() {
		while (true) {
			SaveRequest request;
			synchronized (this) {
				while (queue.isEmpty() && !stopped) {
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}
				if (queue.isEmpty()) {
					return;
				}
				request = queue.remove(0);
			}
			if (request.data == null) {
				request.data = read(request.uri);
				if (request.data == null) {
					continue;
				}
			}
			// About 1/16 of the picture's width is enough for the button.
			int ratio = Math.max(1, Integer.highestOneBit(Math.max(request.width, request.height) / 256));
			Thumbnail thumbnail = Thumbnail.createThumbnail(request.data, request.orientation, ratio, request.uri);
			if (thumbnail != null) {
				handler.obtainMessage(1, thumbnail).sendToTarget();
			}
		}
	}
}
