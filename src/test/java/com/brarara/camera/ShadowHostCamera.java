package com.brarara.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Host side of the camera device (test only): Robolectric's camera with a back and a front camera
 * when a test adds none, and a takePicture that hands the callbacks a real JPEG on the main thread:
 * the test's picture, the file of system property camera.picture, or one drawn here.
 */
@Implements(Camera.class)
public class ShadowHostCamera extends ShadowCamera {
	/** The next pictures' JPEG; null draws one. */
	public static byte[] picture;

	@RealObject
	private Camera realCamera;

	private static void ensureCameras() {
		if (ShadowCamera.getNumberOfCameras() == 0) {
			Camera.CameraInfo back = new Camera.CameraInfo();
			back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
			back.orientation = 90;
			ShadowCamera.addCameraInfo(0, back);
			Camera.CameraInfo front = new Camera.CameraInfo();
			front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
			front.orientation = 270;
			ShadowCamera.addCameraInfo(1, front);
		}
	}

	/**
	 * Like the device: an id without a camera does not open.
	 */
	@Implementation
	protected static Camera open(int cameraId) {
		if (cameraId < 0 || cameraId >= getNumberOfCameras()) {
			throw new RuntimeException("Fail to connect to camera service");
		}
		return ShadowCamera.open(cameraId);
	}

	@Implementation
	protected static int getNumberOfCameras() {
		ensureCameras();
		return ShadowCamera.getNumberOfCameras();
	}

	@Implementation
	protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
		ensureCameras();
		ShadowCamera.getCameraInfo(cameraId, info);
	}

	/**
	 * The parameters of a plain device: three picture sizes of two ratios, flash, focus, colour effects, zoom,
	 * face detection, exposure compensation and stabilization.
	 */
	@Implementation
	protected Camera.Parameters getParameters() {
		Camera.Parameters p = super.getParameters();
		if (p.get("host-camera") == null) {
			p.set("host-camera", "1");
			p.set("picture-size-values", "640x480,640x360,320x240");
			p.set("picture-size", "640x480");
			p.set("preview-size-values", "320x240");
			p.set("preview-size", "320x240");
			p.set("preview-format", "yuv420sp");
			p.set("flash-mode-values", "auto,on,off,torch");
			p.set("flash-mode", "auto");
			p.set("focus-mode-values", "auto,macro,infinity");
			p.set("focus-mode", "auto");
			p.set("effect-values", "none,mono,sepia");
			p.set("whitebalance-values", "auto,daylight");
			p.set("zoom-supported", "true");
			p.set("max-zoom", "4");
			p.set("zoom-ratios", "100,150,200,250,300");
			p.set("zoom", "0");
			p.set("max-num-focus-areas", "1");
			p.set("max-num-detected-faces-hw", "3");
			p.set("min-exposure-compensation", "-2");
			p.set("max-exposure-compensation", "2");
			p.set("video-stabilization-supported", "true");
			super.setParameters(p);
		}
		return p;
	}

	@Implementation
	protected void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
			final Camera.PictureCallback postview, final Camera.PictureCallback jpeg) {
		final byte[] data = withGps(jpeg(), realCamera.getParameters());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (shutter != null) {
					shutter.onShutter();
				}
				if (raw != null) {
					raw.onPictureTaken(null, realCamera);
				}
				if (postview != null) {
					postview.onPictureTaken(null, realCamera);
				}
				if (jpeg != null) {
					jpeg.onPictureTaken(data, realCamera);
				}
			}
		});
	}

	private static byte[] jpeg() {
		if (picture != null) {
			return picture;
		}
		String path = System.getProperty("camera.picture");
		if (path != null && !path.startsWith("$")) {
			try {
				return Files.readAllBytes(new File(path).toPath());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return drawJpeg(640, 480, Color.rgb(30, 120, 200));
	}

	/**
	 * Like a device, the camera writes its GPS parameters into the picture's EXIF.
	 */
	private static byte[] withGps(byte[] jpeg, Camera.Parameters p) {
		if (p.get("gps-latitude") == null) {
			return jpeg;
		}
		try {
			File file = File.createTempFile("gps", ".jpg");
			Files.write(file.toPath(), jpeg);
			ExifInterface exif = new ExifInterface(file.getPath());
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, degrees(p.get("gps-latitude")));
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, p.get("gps-latitude").startsWith("-") ? "S" : "N");
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, degrees(p.get("gps-longitude")));
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, p.get("gps-longitude").startsWith("-") ? "W" : "E");
			exif.saveAttributes();
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String degrees(String value) {
		double angle = Math.abs(Double.parseDouble(value));
		double minutes = (angle - (int) angle) * 60;
		return (int) angle + "/1," + (int) minutes + "/1," + Math.round((minutes - (int) minutes) * 60000) + "/1000";
	}

	/**
	 * A JPEG of the given size: a coloured ground with a white square.
	 */
	public static byte[] drawJpeg(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(color);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		canvas.drawRect(width / 3f, height / 3f, width * 2 / 3f, height * 2 / 3f, paint);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
