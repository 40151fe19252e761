package com.valrafen.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Loads images off the UI thread: from memory, from the file kept for the URL under the picture
 * folder, or from the net (then kept there); the callback hears of it on the UI thread.
 */
public class ImageLoader {

	static final Map<String, SoftReference<Drawable>> memory = new HashMap<String, SoftReference<Drawable>>();

	final Handler handler = new Handler(Looper.getMainLooper());

	/** The file that keeps the image of a URL. */
	public static String getCachePath(String url) {
		return AppUtils.pictureDir + AppUtils.removeIllegalChars(url) + ".jpg";
	}

	public Drawable loadImage(String url, Context context, boolean useCache, ImageCallback callback) {
		Drawable kept = url == null || !useCache ? null : cached(url);
		if (kept == null && url != null) {
			new ImageFetchThread(this, url, callback).start();
		}
		return kept;
	}

	/** For a list: while it is busy (scrolling) only kept images are given and nothing is fetched. */
	public Drawable loadImage(String url, boolean busy, boolean loading, ImageCallback callback) {
		if (url == null) {
			return null;
		}
		Drawable kept = cached(url);
		if (kept == null && !busy) {
			new ImageFetchThread(this, url, callback).start();
		}
		return kept;
	}

	static Drawable cached(String url) {
		synchronized (memory) {
			SoftReference<Drawable> ref = memory.get(url);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		String path = url.startsWith("/") ? url : getCachePath(url);
		return new File(path).isFile() ? keep(url, BitmapFactory.decodeFile(path)) : null;
	}

	static Drawable keep(String url, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Drawable drawable = new BitmapDrawable(Resources.getSystem(), bitmap);
		synchronized (memory) {
			memory.put(url, new SoftReference<Drawable>(drawable));
		}
		return drawable;
	}

	/** Fetches the image and writes it to its file. */
	static Drawable fetch(String url) throws Exception {
		if (url.startsWith("/")) {
			return keep(url, BitmapFactory.decodeFile(url));
		}
		HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
		byte[] data = EntityUtils.toByteArray(response.getEntity());
		if (response.getStatusLine().getStatusCode() != 200) {
			return null;
		}
		File file = new File(getCachePath(url));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return keep(url, BitmapFactory.decodeByteArray(data, 0, data.length));
	}
}
