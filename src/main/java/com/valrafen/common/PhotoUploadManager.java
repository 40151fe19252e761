package com.valrafen.common;

import android.os.Handler;

/** Starts the upload of a comment (text or voice) on a photo. */
public class PhotoUploadManager {
	public PhotoUploadManager(String url, String userId, String photoId, int type, byte[] data,
			Handler handler) {
		new PhotoUploadThread(this, url, userId, photoId, type, data, handler).start();
	}
}
