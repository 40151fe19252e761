/*
 * Holds a small bitmap together with the content Uri it opens, already turned by the given
 * orientation in degrees. A thumbnail is built from JPEG bytes, from the newest MediaStore image
 * that decodes, or from the last_thumb file. saveToFile writes that file as the Uri string
 * followed by the JPEG-compressed bitmap, and loadFromFile reads it back in the same order. On
 * reading, the stored Uri must still answer a ContentResolver query, so a picture deleted since
 * the save gives null rather than a stale thumbnail.
 */
package com.brarara.camera;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The small picture of the last photo with the Uri it opens. It is kept in a file of the app's
 * files directory, or found again as the newest image in MediaStore.
 */
public class Thumbnail {
	private static final String TAG = "Thumbnail";
	private static final String LAST_THUMB_FILENAME = "last_thumb";
	/**
	 * Return codes of loadFromContentResolver; the thumbnail itself comes back through its
	 * one-element array argument.
	 */
	public static final int FOUND = 1;
	public static final int NOT_FOUND = 0;

	private final Uri uri;
	private final Bitmap bitmap;

	public Thumbnail(Uri uri, Bitmap bitmap, int orientation) {
		this.uri = uri;
		// Rotation happens once, here, so getBitmap and saveToFile both see the rotated bitmap;
		// that is why loadFromFile passes 0.
		this.bitmap = rotate(bitmap, orientation);
	}

	public Uri getUri() {
		return uri;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	private static Bitmap rotate(Bitmap bitmap, int orientation) {
		// Zero needs no matrix and hands back the same object; a null bitmap passes through so the
		// constructor never reads its size.
		if (orientation == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix m = new Matrix();
		// The pivot is the centre, e.g. (320, 240) for a 640x480 bitmap; at 90 degrees
		// createBitmap sizes the result to the rotated bounds, 480x640, and filter=true smooths
		// the resampling.
		m.setRotate(orientation, bitmap.getWidth() * 0.5f, bitmap.getHeight() * 0.5f);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	/**
	 * A thumbnail of a JPEG, decoded at 1/inSampleSize of its size; null when it does not decode.
	 */
	public static Thumbnail createThumbnail(byte[] jpeg, int orientation, int inSampleSize, Uri uri) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// An inSampleSize of 4 on a 4000x3000 JPEG decodes to about 1000x750; the decoder rounds
		// values that are not powers of two down.
		options.inSampleSize = inSampleSize;
		Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
		if (bitmap == null) {
			return null;
		}
		return new Thumbnail(uri, bitmap, orientation);
	}

	public void saveToFile(File filesDir) {
		File file = new File(filesDir, LAST_THUMB_FILENAME);
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			// writeUTF puts a two-byte length before the Uri text, and loadFromFile's readUTF
			// needs that prefix to come first, before the image bytes.
			out.writeUTF(uri.toString());
			// The JPEG follows the Uri with no length of its own, at quality 90; the reader
			// decodes it from the rest of the stream.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Log.e(TAG, "Fail to store bitmap. path=" + file.getPath(), e);
		} finally {
			// Closing flushes the BufferedOutputStream; until then the tail of the JPEG can still
			// sit in the buffer.
			CameraHelper.closeSilently(out);
		}
	}

	/**
	 * The thumbnail kept by saveToFile, or null when there is none or its picture is gone.
	 */
	public static Thumbnail loadFromFile(File filesDir, ContentResolver resolver) {
		File file = new File(filesDir, LAST_THUMB_FILENAME);
		DataInputStream in = null;
		Uri uri;
		Bitmap bitmap;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			uri = Uri.parse(in.readUTF());
			// Checking the Uri before decoding skips the image work when the photo or its row is
			// gone.
			if (!isUriValid(uri, resolver)) {
				return null;
			}
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			// A missing file or a header that cannot be read both end here and count as no
			// thumbnail.
			return null;
		} finally {
			CameraHelper.closeSilently(in);
		}
		// The stored bitmap was rotated before it was saved, so orientation 0 keeps it as it is.
		return bitmap == null ? null : new Thumbnail(uri, bitmap, 0);
	}

	/**
	 * Puts the newest image of MediaStore into result[0]: FOUND, or NOT_FOUND when there is none.
	 */
	public static int loadFromContentResolver(ContentResolver resolver, Thumbnail[] result) {
		Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.ORIENTATION,
				MediaStore.Images.ImageColumns.DATA };
		Cursor cursor = null;
		try {
			// Newest first by DATE_TAKEN, with _ID breaking ties between images taken at the same
			// moment.
			cursor = resolver.query(base, projection, null, null,
					MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC," + MediaStore.Images.ImageColumns._ID + " DESC");
			// Rows whose file does not decode are skipped, so the first image that decodes wins.
			while (cursor != null && cursor.moveToNext()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 8 keeps the decode small: a 4000x3000 file becomes 500x375.
				options.inSampleSize = 8;
				Bitmap bitmap = BitmapFactory.decodeFile(cursor.getString(2), options);
				if (bitmap != null) {
					// Column indices follow the projection: 0 is _ID, 1 ORIENTATION, 2 DATA; the
					// Uri is the base content Uri plus the row id.
					Uri uri = ContentUris.withAppendedId(base, cursor.getLong(0));
					result[0] = new Thumbnail(uri, bitmap, cursor.getInt(1));
					return FOUND;
				}
			}
		} catch (RuntimeException e) {
			// A query or column read that throws is logged and falls through to NOT_FOUND.
			Log.e(TAG, "No image in MediaStore", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return NOT_FOUND;
	}

	private static boolean isUriValid(Uri uri, ContentResolver resolver) {
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, null, null, null, null);
			// A null cursor or zero rows means the content is gone; a query that throws counts the
			// same.
			return cursor != null && cursor.getCount() > 0;
		} catch (RuntimeException e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
