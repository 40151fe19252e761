package com.valrafen.common;

import android.os.Handler;

/** Starts the upload of a file's bytes for a user. */
public class FileUploadManager {
	public FileUploadManager(String url, String userId, byte[] data, Handler handler) {
		new FileUploadThread(this, url, userId, data, handler).start();
	}
}
