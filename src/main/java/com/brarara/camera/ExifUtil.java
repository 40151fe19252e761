package com.brarara.camera;

import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Reads the rotation that a JPEG's EXIF orientation tag asks for.
 */
public class ExifUtil {
	/**
	 * 0, 90, 180 or 270; 0 when the JPEG has no usable EXIF.
	 */
	public static int getOrientation(byte[] jpeg) {
		try {
			ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
