/*
 * Carries a loaded drawable, possibly null, and its URL to the callback once posted to the
 * main-looper handler.
 */
package com.valrafen.common;

import android.graphics.drawable.Drawable;

class ImageDelivery implements Runnable {
	final ImageCallback callback;
	private final Drawable drawable;
	private final String url;

	ImageDelivery(ImageCallback callback, Drawable drawable, String url) {
		this.callback = callback;
		this.drawable = drawable;
		this.url = url;
	}

	public void run() {
		callback.onImageLoaded(drawable, url);
	}
}
