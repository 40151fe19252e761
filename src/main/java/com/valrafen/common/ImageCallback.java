package com.valrafen.common;

import android.graphics.drawable.Drawable;

/** Told on the UI thread when ImageLoader has loaded an image; the drawable is null when it failed. */
public interface ImageCallback {
	void onImageLoaded(Drawable drawable, String url);
}
