package com.brarara.camera;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * The activity's save queue: for each saved picture it makes the thumbnail off the UI thread and
 * hands it to the activity's thumbnail button.
 */
public class ImageSaveService extends Thread {
	private final ArrayList<SaveRequest> queue = new ArrayList<SaveRequest>();
	private final Handler handler;
	private boolean stopped;

	public ImageSaveService(CameraActivity activity) {
		super("ImageSaveService");
		handler = new ThumbnailReadyHandler(activity, Looper.getMainLooper());
		start();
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
			// About 1/16 of the picture's width is enough for the button.
			int ratio = Math.max(1, Integer.highestOneBit(Math.max(request.width, request.height) / 256));
			Thumbnail thumbnail = Thumbnail.createThumbnail(request.data, request.orientation, ratio, request.uri);
			if (thumbnail != null) {
				handler.obtainMessage(1, thumbnail).sendToTarget();
			}
		}
	}
}
