/*
 * Fetches one image off the UI thread through ImageLoader.fetch and posts the result to the
 * owner's main-thread handler.
 */
package com.valrafen.common;

import android.graphics.drawable.Drawable;

class ImageFetchThread extends Thread {
	final ImageLoader owner;
	private final String url;
	private final ImageCallback callback;

	ImageFetchThread(ImageLoader owner, String url, ImageCallback callback) {
		this.owner = owner;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void run() {
		Drawable drawable = null;
		try {
			drawable = ImageLoader.fetch(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed fetch still reaches the callback, with a null drawable.
		if (callback != null) {
			owner.handler.post(new ImageDelivery(callback, drawable, url));
		}
	}
}
