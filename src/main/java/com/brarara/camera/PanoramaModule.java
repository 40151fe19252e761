/*
 * Runs the panorama mode on an opened camera whose preview goes to a SurfaceTexture that no view
 * shows. The shutter toggles captureState between 0 and 1. While it is 1, PanoramaFrameCallback
 * hands each preview frame to onFrame, which adds it to the mosaic and reports the turn so far.
 * Stopping starts a progress thread and a save thread. stitchMosaic wakes waiters on waitLock when
 * stitching ends, and the result comes back through PanoramaHandler to onSaveDone, which enables
 * the shutter again.
 */
package com.brarara.camera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.mosaic.Mosaic;

import java.util.Arrays;

/**
 * The panorama mode: while capturing, each preview frame goes to the mosaic engine; stopping
 * stitches them under a wake lock and saves the picture.
 */
public class PanoramaModule {
	/** Frames for a full turn. */
	static final int FRAMES_PER_TURN = 8;

	final CameraActivity activity;
	/**
	 * paused starts true until onResume. cancelComputation is set when a capture is cut off by a
	 * pause.
	 */
	boolean paused = true, progressRunning, cancelComputation;
	SurfaceTexture cameraTexture;
	/**
	 * 0 means idle and 1 means collecting frames. PanoramaFrameCallback checks it for each frame.
	 */
	int captureState;
	final Object waitLock = new Object();
	final Mosaic mosaicProcessor = new Mosaic();
	ProgressBar progressView;
	PowerManager.WakeLock wakeLock;
	final Handler mainHandler;
	CameraProxy cameraDevice;
	int cameraId;
	Camera.Size previewSize;
	private final PanoramaStepListener stepListener;

	public PanoramaModule(CameraActivity activity) {
		this.activity = activity;
		mainHandler = new PanoramaHandler(this);
		stepListener = new PanoramaStepListener(this);
		progressView = (ProgressBar) activity.findViewById(R.id.panorama_progress);
		wakeLock = ((PowerManager) activity.getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "camera:panorama");
		// The camera id comes from the same setting the photo module uses, with "0" when none is
		// stored.
		cameraId = Integer.parseInt(CameraPrefs.getString(activity, "pref_camera_id_key", "0"));
	}

	public void onResume() {
		paused = false;
		try {
			// On failure the error is shown and the method returns with no camera, so the shutter
			// keeps its previous listener.
			cameraDevice = CameraHelper.openCamera(activity, cameraId);
		} catch (CameraOpenException e) {
			CameraHelper.showError(activity, R.string.cannot_connect_camera);
			return;
		}
		previewSize = cameraDevice.getParameters().getPreviewSize();
		cameraTexture = new SurfaceTexture(0);
		cameraDevice.setPreviewTexture(cameraTexture);
		cameraDevice.startPreview();
		activity.modeView.setModeName(activity.getString(R.string.mode_pan));
		activity.shutterButton.setOnClickListener(new ShutterClickListener(this));
		activity.shutterButton.setEnabled(true);
		activity.videoShutterButton.setOnClickListener(new PhotoModeListener(activity));
		activity.videoShutterButton.setEnabled(true);
	}

	public void onPause() {
		paused = true;
		// A capture still running is ended without stitching; the flag tells any computation to
		// stop.
		if (captureState == 1) {
			captureState = 0;
			cancelComputation = true;
		}
		progressView.setVisibility(View.GONE);
		if (cameraDevice != null) {
			// The frame callback is removed before the preview stops and the camera is released,
			// so no frame reaches a released camera.
			cameraDevice.setPreviewCallback(null);
			cameraDevice.stopPreview();
			cameraDevice.release();
			cameraDevice = null;
		}
		cameraTexture = null;
	}

	/**
	 * Starts collecting frames, or stops and stitches them.
	 */
	void toggleCapture() {
		if (captureState == 0) {
			captureState = 1;
			cancelComputation = false;
			// The engine is reset to the preview size, so frames from the last capture are not
			// mixed in.
			mosaicProcessor.reset(previewSize.width, previewSize.height);
			progressView.setProgress(0);
			progressView.setVisibility(View.VISIBLE);
			((Button) activity.shutterButton).setText(R.string.video_stop_text);
			cameraDevice.setPreviewCallback(new PanoramaFrameCallback(this));
		} else {
			captureState = 0;
			cameraDevice.setPreviewCallback(null);
			// The shutter stays disabled until onSaveDone.
			activity.shutterButton.setEnabled(false);
			// Set before either thread starts, so both see the stitch as running.
			progressRunning = true;
			new PanoramaProgressThread(this).start();
			new PanoramaSaveThread(this).start();
		}
	}

	/**
	 * One frame more: the engine hears how far the camera has turned.
	 */
	void onFrame(byte[] data) {
		// The turn is estimated from the frame count: 3 frames give 3*360/8 = 135 degrees.
		int frames = mosaicProcessor.addFrame(data);
		stepListener.onProgress(frames * 360 / FRAMES_PER_TURN);
	}

	/**
	 * The turn so far; a full turn ends the capture.
	 */
	void onStep(int rotation) {
		// The bar shows percent of a full turn: 135 degrees gives 37. It is capped at 100.
		progressView.setProgress(Math.min(100, rotation * 100 / 360));
		// At 360 degrees or more, toggleCapture takes the stop branch, since captureState is 1
		// during a capture.
		if (rotation >= 360) {
			toggleCapture();
		}
	}

	PanoramaFrame stitchMosaic(boolean highRes) {
		byte[] jpeg;
		try {
			jpeg = mosaicProcessor.createMosaic();
		} finally {
			progressRunning = false;
			synchronized (waitLock) {
				waitLock.notifyAll();
			}
		}
		// null means no mosaic. An empty array gives a frame built without bytes.
		if (jpeg == null) {
			return null;
		}
		if (jpeg.length == 0) {
			return new PanoramaFrame(this);
		}
		return new PanoramaFrame(this, jpeg, 0, jpeg.length);
	}

	Uri savePanorama(byte[] data, int offset, int length, int orientation) {
		byte[] jpeg = Arrays.copyOfRange(data, offset, offset + length);
		// Only the bounds are decoded, to get the size for the MediaStore row without building a
		// bitmap.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
		long now = System.currentTimeMillis();
		String title = CameraHelper.generateFileName(now);
		Uri uri = StorageUtils.insertImage(activity, title, now, bounds.outWidth,
				bounds.outHeight);
		// The row is inserted first and then written. If the insert or the write fails, the row is
		// deleted and null is returned.
		if (uri == null || !StorageUtils.writeJpeg(activity.getContentResolver(), uri, title, null, orientation, jpeg,
				bounds.outWidth, bounds.outHeight)) {
			StorageUtils.deleteImage(activity.getContentResolver(), uri);
			return null;
		}
		return uri;
	}

	int getCaptureOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		// This is the sensor's mounting angle from CameraInfo, not the device's current rotation.
		return info.orientation;
	}

	/**
	 * After the save thread: its message, and the shutter ready again.
	 */
	void onSaveDone(int messageId) {
		progressView.setVisibility(View.GONE);
		((Button) activity.shutterButton).setText(R.string.shutter_text);
		activity.shutterButton.setEnabled(true);
		com.brarara.util.MessageHelper.getInstance().show(messageId, activity);
	}
}
