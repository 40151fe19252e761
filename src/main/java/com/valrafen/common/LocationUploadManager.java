package com.valrafen.common;

import android.os.Handler;

/** Starts the upload of a photo with its text or voice and the place it was taken. */
public class LocationUploadManager {
	public LocationUploadManager(String url, String userId, double areaX, double areaY, int type,
			byte[] image, byte[] data, Handler handler, int width, int height) {
		new LocationUploadThread(this, url, userId, areaX, areaY, type, image, data, width, height,
				handler).start();
	}
}
