package com.brarara.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.Surface;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.ule.ocr.OCRBlock;

import java.io.Closeable;
import java.util.List;

/**
 * Static helpers of the camera: opening the device, rotation, error dialogs, file names and the
 * broadcasts that announce a saved picture.
 */
public class CameraHelper {
	public static final String ACTION_NEW_PICTURE = "android.hardware.action.NEW_PICTURE";
	private static final DateNameFormatter nameFormatter = new DateNameFormatter("'IMG'_yyyyMMdd_HHmmss");

	public static CameraProxy openCamera(Activity activity, int cameraId) throws CameraOpenException {
		// Opened on the calling thread, which has no looper, so the camera's callbacks come on the
		// main thread; its calls then run on the CameraThread.
		Camera camera;
		try {
			camera = Camera.open(cameraId);
		} catch (RuntimeException e) {
			throw new CameraOpenException("Cannot open camera " + cameraId + ": " + e);
		}
		if (camera == null) {
			throw new CameraOpenException("No camera " + cameraId);
		}
		CameraThread thread = new CameraThread();
		thread.camera = camera;
		return new CameraProxy(thread);
	}

	public static int getDisplayRotation(Activity activity) {
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		default:
			return 0;
		}
	}

	/**
	 * An error dialog that cannot be cancelled; its button finishes the activity.
	 */
	public static void showError(Activity activity, int msgId) {
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setCancelable(false)
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.setTitle(R.string.camera_error_title).setMessage(msgId)
				.setNeutralButton(R.string.dialog_ok, new ActivityCloser(activity)).show();
	}

	public static synchronized String generateFileName(long dateTaken) {
		return nameFormatter.formatFileName(dateTaken);
	}

	public static void notifySaved(Context context, Uri uri) {
		broadcastNewPicture(context, uri);
	}

	public static void broadcastNewPicture(Context context, Uri uri) {
		context.sendBroadcast(new Intent(ACTION_NEW_PICTURE, uri));
	}

	public static void closeSilently(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Throwable t) {
		}
	}

	public static void assertTrue(boolean condition) {
		if (!condition) {
			throw new AssertionError();
		}
	}

	/**
	 * Maps the driver's face coordinates (-1000..1000) to view coordinates of the given size, with
	 * the display orientation and the front camera's mirror.
	 */
	public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation, int viewWidth,
			int viewHeight) {
		matrix.setScale(mirror ? -1 : 1, 1);
		matrix.postRotate(displayOrientation);
		matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
		matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
	}

	public static boolean isSupported(String value, List<String> supported) {
		return supported != null && supported.indexOf(value) >= 0;
	}

	public static void fadeOut(View view) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		AlphaAnimation animation = new AlphaAnimation(1F, 0F);
		animation.setDuration(400);
		view.startAnimation(animation);
		view.setVisibility(View.GONE);
	}

	/**
	 * The contact insert screen filled from the card's text blocks; null when no block carries a
	 * name, phone or e-mail.
	 */
	public static Intent createContactIntent(OCRBlock[] blocks) {
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		boolean found = false;
		for (OCRBlock block : blocks) {
			if (block == null || block.text == null) {
				continue;
			}
			String key = null;
			switch (block.type) {
			case OCRBlock.NAME:
				key = ContactsContract.Intents.Insert.NAME;
				break;
			case OCRBlock.PHONE:
				key = ContactsContract.Intents.Insert.PHONE;
				break;
			case OCRBlock.EMAIL:
				key = ContactsContract.Intents.Insert.EMAIL;
				break;
			case OCRBlock.COMPANY:
				key = ContactsContract.Intents.Insert.COMPANY;
				break;
			case OCRBlock.ADDRESS:
				key = ContactsContract.Intents.Insert.POSTAL;
				break;
			}
			if (key != null && !intent.hasExtra(key)) {
				intent.putExtra(key, block.text);
				found |= block.type == OCRBlock.NAME || block.type == OCRBlock.PHONE || block.type == OCRBlock.EMAIL;
			}
		}
		return found ? intent : null;
	}
}
