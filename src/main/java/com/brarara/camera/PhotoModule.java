/*
 * Drives the photo screen around one camera. init wires views, settings and listeners. onResume
 * starts a PreviewStartThread that opens the camera, and onPause cancels it, joins it and releases
 * the camera. Work reaching the UI thread goes through handler message codes: 1 restarts the
 * preview, 4 retries parameters, 6 shows the hint, 7 switches camera, 13 feeds the gesture thread
 * and 15 starts face detection. cameraState gates capture and parameter changes. FocusManager
 * decides when capture runs, and the scene type picks which detector, if any, reads the preview.
 */
package com.brarara.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarara.camera.ui.CircleProgressView;
import com.brarara.camera.ui.FaceView;
import com.brarara.camera.ui.OnPopupShownListener;
import com.brarara.camera.ui.RenderOverlay;
import com.brarara.camera.ui.ScanState;
import com.brarara.camera.ui.ScanStatusPopup;
import com.brarara.camera.ui.SceneSurfaceView;
import com.brarara.camera.ui.SceneType;
import com.brarara.camera.ui.SceneTypeListener;
import com.brarara.gallery3d.filtershow.FilterShowActivity;
import com.fdclient.FDClient;
import com.google.zxing.Result;
import com.google.zxing.client.android.BeepVibrator;
import com.google.zxing.client.android.EcodeResultShowActivity;
import com.google.zxing.client.android.PreviewDecodeController;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The photo module of the camera screen: opens the camera off the UI thread, runs the preview, takes
 * and saves pictures and runs the scene modes.
 */
public class PhotoModule implements SettingsListener, SceneTypeListener, Camera.AutoFocusCallback,
		OnPopupShownListener {
	static boolean gestureOpen;
	/**
	 * Read by updateCountdown: the text is shown directly only when the countdown is not animated.
	 */
	static boolean timerAnimated = true;
	static boolean timerPending;

	// camera states
	static final int PREVIEW_STOPPED = 0;
	/**
	 * SNAPSHOT_IN_PROGRESS blocks capture and the buttons until the preview is restarted.
	 */
	static final int IDLE = 1;
	static final int FOCUSING = 2;
	static final int SNAPSHOT_IN_PROGRESS = 3;

	final CameraActivity activity;
	ContextWrapper contextWrapper;
	View rootView;
	ContentResolver contentResolver;
	SharedPreferences settings;
	public PreferenceGroup preferenceGroup;
	PhotoPreferenceController preferenceController;
	Handler handler;
	Runnable captureRunnable;

	CameraProxy cameraDevice;
	Camera.Parameters parameters;
	int cameraId;
	/**
	 * -1 means no camera switch is pending.
	 */
	int pendingCameraId = -1;
	boolean frontCamera;
	final ConditionVariable cameraOpenSignal = new ConditionVariable();
	PreviewStartThread cameraStartThread;
	int cameraState = PREVIEW_STOPPED;
	/**
	 * A failed open or start stays recorded, so onResume does not start another start thread.
	 */
	boolean paused = true, openFailed, startFailed;
	SurfaceHolder surfaceHolder;
	RenderOverlay renderOverlay;
	CircleProgressView focusRing;

	FocusManager focusManager;
	long focusStartTime, autoFocusTime, startTime, shutterTime, shutterLag, rawCallbackTime, captureStartTime,
			lastPreviewTime, jpegCallbackFinishTime, lastCaptureTime;
	int orientation, lastOrientation, displayRotation, jpegRotation, lastRotation, lastWidth, lastHeight;
	ImageSaveThread imageSaveThread;
	JpegSaveThread jpegSaveThread;
	Location location;
	byte[] imageData;
	boolean imageCaptureIntent, filterShowMode, deferSave, saveDisabled, pictureRequested;
	Uri saveUri;
	private PhoneStateListener phoneListener;

	SceneType sceneType = SceneType.NORMAL;
	Object sceneOption;
	ScanState scanState;
	boolean sceneFrameEnabled;
	SceneSurfaceView sceneSurface;
	/**
	 * The scene frame's rectangle, in preview view pixels, taken at capture time.
	 */
	int cropX, cropY, cropW, cropH;
	float panoramaScale = 1f;

	FaceView faceView;
	boolean faceDetectEnabled, faceDetectRunning, smileDetectRunning, smileLocked, shutterEnabled;
	FDClient smileDetector;

	boolean gestureRunning, detectRetry;
	byte[] previewFrame;
	int gestureRotation, gestureRetryCount;
	long gestureStartTime, popupUntil;
	Camera.Size lastPreviewSize;
	GestureDetectThread gestureThread;

	boolean pendingQrScan, pendingPostStart;
	PreviewDecodeController decodeHandler;

	Object ocrImage;
	int progress;
	ScanStatusPopup scanPopup;

	boolean timerRunning;
	ImageView timerIcon;
	TextView timerText;
	VoiceController voiceController;

	ZoomControl zoomControl;
	int zoomIndex;
	List<Integer> zoomRatios;

	/**
	 * Only stores its arguments; init must run before onResume.
	 */
	public PhotoModule(CameraActivity activity, View rootView) {
		this.activity = activity;
		this.rootView = rootView;
	}

	/**
	 * Reads the settings and the intent, builds the save threads and lets the start thread, once
	 * started by onResume, read the capabilities.
	 */
	public void init() {
		contextWrapper = activity;
		contentResolver = activity.getContentResolver();
		settings = CameraPrefs.getPreferences(activity);
		preferenceGroup = CameraPrefs.loadPreferences(activity);
		cameraId = Integer.parseInt(preferenceGroup.findPreference("pref_camera_id_key").getValue());
		handler = new MainHandler(this);
		captureRunnable = new CaptureRunnable(this);
		Intent intent = activity.getIntent();
		// A capture request from another app gets the picture back instead of having it saved to
		// the gallery.
		imageCaptureIntent = MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction());
		// The editor step applies only to such requests that carry the filter_show extra.
		filterShowMode = imageCaptureIntent && intent.getStringExtra("filter_show") != null;
		saveUri = imageCaptureIntent ? (Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : null;
		// The save threads exist only outside a capture request; capture uses imageSaveThread only
		// in that case.
		if (!imageCaptureIntent) {
			imageSaveThread = new ImageSaveThread();
			jpegSaveThread = new JpegSaveThread(this);
		}
		SurfaceView preview = (SurfaceView) rootView.findViewById(R.id.preview_surface);
		surfaceHolder = preview.getHolder();
		faceView = (FaceView) rootView.findViewById(R.id.face_view);
		sceneSurface = (SceneSurfaceView) rootView.findViewById(R.id.scene_view);
		timerText = (TextView) rootView.findViewById(R.id.timer_text);
		renderOverlay = (RenderOverlay) rootView.findViewById(R.id.render_overlay);
		focusRing = new CircleProgressView(activity);
		renderOverlay.addRenderer(focusRing);
		scanPopup = new ScanStatusPopup(activity);
		scanPopup.setOnShownListener(this);
		scanPopup.setOnDismissListener(new PopupDismissListener(this));
		scanPopup.setTouchInterceptor(new PopupTouchDismissListener(this));
		zoomControl = new ZoomControl(new ZoomListener(this));
		activity.shutterButton.setOnClickListener(new ButtonClickListener(this));
		activity.thumbnailView.setOnClickListener(new ViewClickListener(this));
		activity.videoShutterButton.setOnClickListener(new ModeClickListener(this));
		renderOverlay.setOnTouchListener(new PreviewTouchListener(this));
		activity.moduleSwitcher.setModeListener(this);
		if (CameraActivity.voiceEnabled) {
			voiceController = new VoiceController();
		}
		phoneListener = new PhoneCallStateListener(this);
		// If the telephony service cannot be listened to, phoneListener is left null so onDestroy
		// skips unregistering it.
		try {
			((TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE)).listen(phoneListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		} catch (RuntimeException e) {
			phoneListener = null;
		}
		// Opened last, once every field set above is ready; it stays open afterward.
		cameraOpenSignal.open();
	}

	public void onResume() {
		paused = false;
		// Starts only when there is no camera, no start thread already running and no earlier
		// failure.
		if (cameraDevice == null && cameraStartThread == null && !openFailed && !startFailed) {
			cameraStartThread = new PreviewStartThread(this);
			cameraStartThread.start();
		}
		// Back in the QR scene (from the result screen or any pause): scanning starts again.
		if (sceneType == SceneType.QRCODE) {
			handler.post(new ResumeScanRunnable(this));
		}
	}

	public void onPause() {
		paused = true;
		// Cancel and join before releasing, so the start thread cannot open or start a camera
		// after this method has released it.
		PreviewStartThread thread = cameraStartThread;
		if (thread != null) {
			thread.cancel();
			try {
				thread.join();
			} catch (InterruptedException e) {
			}
			cameraStartThread = null;
		}
		StatusHandler.getInstance(activity.getMainLooper()).setEnabled(false);
		stopDetection();
		stopPreview();
		releaseCamera();
		// Drops queued messages such as a pending preview restart or camera switch, which would
		// act on a released camera.
		handler.removeCallbacksAndMessages(null);
		if (scanPopup.isShowing()) {
			scanPopup.dismiss();
		}
	}

	public void onDestroy() {
		if (phoneListener != null) {
			((TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE)).listen(phoneListener,
					PhoneStateListener.LISTEN_NONE);
		}
		if (imageSaveThread != null) {
			imageSaveThread.finish();
		}
		if (jpegSaveThread != null && jpegSaveThread.isAlive()) {
			jpegSaveThread.shutdown();
		}
	}

	void setCameraState(int state) {
		cameraState = state;
	}

	/**
	 * Runs on the start thread once the camera is open: the settings offer only what it supports.
	 */
	void readCameraCapabilities() {
		// Preferences are reloaded, so entries filtered out for a previous camera come back before
		// this camera filters them.
		preferenceGroup = CameraPrefs.loadPreferences(activity);
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		frontCamera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
		zoomRatios = parameters.isZoomSupported() ? parameters.getZoomRatios() : null;
		// A zoom max of 0 means the camera has no zoom.
		zoomControl.setZoomMax(parameters.isZoomSupported() ? parameters.getMaxZoom() : 0);
		faceDetectEnabled = parameters.getMaxNumDetectedFaces() > 0;
		CameraPrefs.filterOptions(preferenceGroup, preferenceGroup.findPreference("pref_camera_picturesize_key"),
				CameraPrefs.toSizeStrings(parameters.getSupportedPictureSizes()), false, 11);
		filterOptions("pref_camera_scenemode_key", parameters.getSupportedSceneModes());
		filterOptions("pref_camera_focusmode_key", parameters.getSupportedFocusModes());
		filterOptions("pref_camera_coloreffect_key", parameters.getSupportedColorEffects());
		filterOptions("pref_camera_whitebalance_key", parameters.getSupportedWhiteBalance());
		// The "on" value is offered only when the camera can detect at least one face.
		filterOptions("pref_camera_facedetect_key", Arrays.asList("off", faceDetectEnabled ? "on" : "off"));
		filterOptions("pref_camera_antishake_key",
				Arrays.asList("off", parameters.isVideoStabilizationSupported() ? "on" : "off"));
		List<String> exposures = new ArrayList<String>();
		// One value for each step in the camera's range: min -2 and max 2 give "-2", "-1", "0",
		// "1" and "2".
		for (int i = parameters.getMinExposureCompensation(); i <= parameters.getMaxExposureCompensation(); i++) {
			exposures.add(String.valueOf(i));
		}
		filterOptions("pref_camera_exposure_key", exposures);
	}

	/** A setting left with fewer than two supported values leaves the group, and so the lists. */
	private void filterOptions(String key, List<String> supported) {
		CameraPrefs.filterOptions(preferenceGroup, preferenceGroup.findPreference(key), supported, true, 0);
	}

	/**
	 * The focus manager that drives the focus ring (put on the overlay by init).
	 */
	void initRenderOverlay() {
		focusManager = new FocusManager(this, focusRing);
		activity.runOnUiThread(new OverlayRefreshRunnable(this));
	}

	/**
	 * Applies the settings to the camera parameters. Runs on the start thread and on the UI thread.
	 */
	void setCameraParameters(int updateSet) {
		Camera.Parameters p = parameters;
		String size = settings.getString("pref_camera_picturesize_key", null);
		List<Camera.Size> sizes = p.getSupportedPictureSizes();
		// A stored size such as "1600x1200" splits at the first 'x' into 1600 and 1200. A missing
		// or leading 'x' falls back to the camera's first supported size.
		if (size != null && size.indexOf('x') > 0) {
			p.setPictureSize(Integer.parseInt(size.substring(0, size.indexOf('x'))),
					Integer.parseInt(size.substring(size.indexOf('x') + 1)));
		} else if (sizes != null && !sizes.isEmpty()) {
			p.setPictureSize(sizes.get(0).width, sizes.get(0).height);
		}
		applyListValue(p.getSupportedFlashModes(), "pref_camera_flashmode_key", "flash-mode");
		applyListValue(p.getSupportedFocusModes(), "pref_camera_focusmode_key", "focus-mode");
		applyListValue(p.getSupportedColorEffects(), "pref_camera_coloreffect_key", "effect");
		applyListValue(p.getSupportedWhiteBalance(), "pref_camera_whitebalance_key", "whitebalance");
		applyListValue(p.getSupportedSceneModes(), "pref_camera_scenemode_key", "scene-mode");
		String exposure = settingValue("pref_camera_exposure_key");
		if (exposure != null) {
			// The stored string must be an integer; otherwise parseInt throws.
			p.setExposureCompensation(Integer.parseInt(exposure));
		}
		if (p.isVideoStabilizationSupported()) {
			p.setVideoStabilization("on".equals(settingValue("pref_camera_antishake_key")));
		}
		if (p.isZoomSupported()) {
			p.setZoom(zoomIndex);
		}
		// Every apply sets JPEG quality to 90, whatever the camera had.
		p.setJpegQuality(90);
		cameraDevice.setParameters(p);
	}

	private void applyListValue(List<String> supported, String key, String parameter) {
		String value = settingValue(key);
		// A value is applied only if the open camera supports it; otherwise the parameter keeps
		// its current value.
		if (value != null && CameraHelper.isSupported(value, supported)) {
			parameters.set(parameter, value);
		}
	}

	/** The setting's value, or null when the open camera does not offer it. */
	private String settingValue(String key) {
		ListPreference pref = preferenceGroup.findPreference(key);
		// An override forced by the mode wins over the stored value.
		return pref == null ? null : pref.getOverrideValue() != null ? pref.getOverrideValue() : pref.getValue();
	}

	void scheduleParameterUpdate(int updateSet) {
		// While not IDLE, the change is retried through message 4 after one second. The
		// hasMessages check keeps only one retry queued.
		if (cameraState != IDLE) {
			if (!handler.hasMessages(4)) {
				handler.sendEmptyMessageDelayed(4, 1000L);
			}
		} else if (cameraDevice != null) {
			setCameraParameters(updateSet);
		}
	}

	/**
	 * Message 9: the controls that need the open camera.
	 */
	void initUi() {
		preferenceController = new PhotoPreferenceController(activity, this, focusRing);
		preferenceController.setListener(this);
		preferenceController.initialize(preferenceGroup);
		activity.settingsManager = preferenceController;
		activity.settingController = preferenceController;
		activity.flashModeView.setPreference(preferenceGroup, settings);
		initShutter();
		updateCameraOrientation();
		// Message 6 then shows the first-use hint.
		handler.sendEmptyMessage(6);
	}

	void initShutter() {
		activity.shutterButton.setEnabled(true);
	}

	/**
	 * Message 6: the first start shows how to focus and zoom.
	 */
	void showFirstUseHint() {
		// The flag is written before the hint shows, so the hint appears once per stored settings.
		if (!settings.getBoolean("camera_first_use_hint", false)) {
			settings.edit().putBoolean("camera_first_use_hint", true).apply();
			activity.showHint(R.string.first_use_hint);
		}
	}

	void startPreview(boolean checked) throws CameraStartException {
		cameraDevice.setErrorCallback(new CameraErrorListener(this));
		cameraDevice.setDisplayOrientation(displayOrientation());
		if ("continuous-picture".equals(parameters.getFocusMode())) {
			// Focus movement is reported only in continuous-picture mode;
			// FocusManager.onFocusMoving shows it.
			cameraDevice.setAutoFocusMoveCallback(new AutoFocusMoveListener(this));
		}
		if (checked) {
			try {
				cameraDevice.startPreviewChecked();
			} catch (IOException e) {
				// The checked start wraps the IOException, so callers deal with one exception
				// type.
				throw new CameraStartException(e);
			}
		} else {
			cameraDevice.startPreview();
		}
	}

	/**
	 * Message 1: the preview again after a picture.
	 */
	void startPreviewSession() {
		if (paused || cameraDevice == null) {
			return;
		}
		try {
			startPreview(false);
		} catch (CameraStartException e) {
			// On a failed start the state stays as it was, not IDLE, so capture and parameter
			// changes stay blocked.
			return;
		}
		setCameraState(IDLE);
		if (focusManager != null) {
			focusManager.resume();
		}
	}

	void stopPreview() {
		// stopPreview is called only when the preview runs; the state and the focus ring are reset
		// in any case.
		if (cameraDevice != null && cameraState != PREVIEW_STOPPED) {
			cameraDevice.stopPreview();
		}
		setCameraState(PREVIEW_STOPPED);
		if (focusManager != null) {
			focusManager.clearFocus();
		}
	}

	void releaseCamera() {
		if (cameraDevice != null) {
			cameraDevice.release();
			cameraDevice = null;
		}
		setCameraState(PREVIEW_STOPPED);
	}

	/**
	 * The restore row of the photo settings: a dialog asks first.
	 */
	void confirmRestoreDefaults() {
		new AlertDialog.Builder(activity).setMessage(R.string.restore_default_confirm)
				.setPositiveButton(android.R.string.ok, new PictureSizeConfirmListener(this))
				.setNegativeButton(android.R.string.cancel, new DialogDismissListener(this)).show();
	}

	void restartPreview() {
		stopPreview();
		// -1 is the update set passed by every full re-apply here.
		setCameraParameters(-1);
		startPreviewSession();
	}

	public void switchCamera(int cameraId) {
		// Ignored while paused or while a start thread runs. The switch itself happens later, in
		// message 7.
		if (paused || cameraStartThread != null) {
			return;
		}
		pendingCameraId = cameraId;
		handler.sendEmptyMessage(7);
	}

	/**
	 * Message 7: closes this camera and opens the pending one.
	 */
	void switchCamera() {
		if (paused || pendingCameraId < 0) {
			return;
		}
		cameraId = pendingCameraId;
		// Reset before the work, so a repeated message 7 does nothing.
		pendingCameraId = -1;
		preferenceController.setCameraId(cameraId);
		stopDetection();
		stopPreview();
		releaseCamera();
		// The new camera is opened off the UI thread, as in onResume.
		cameraStartThread = new PreviewStartThread(this);
		cameraStartThread.start();
	}

	public void onSharedPreferenceChanged() {
		if (paused || cameraDevice == null) {
			return;
		}
		setCameraParameters(-1);
		activity.flashModeView.setPreference(preferenceGroup, settings);
		// Face detection stops only in photo mode with the setting off; scheduleFaceCheck then
		// starts it again where it applies.
		if (sceneType == SceneType.NORMAL && !"on".equals(settingValue("pref_camera_facedetect_key"))) {
			stopFaceDetection();
		}
		scheduleFaceCheck();
		activity.cameraController.setLocating("on".equals(settings.getString(
				"pref_camera_recordlocation_key", "off")));
	}

	int displayOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// The front camera is mirrored: orientation 270 with display rotation 90 gives (360 -
			// 0) % 360 = 0. For the back camera, 90 with rotation 270 gives (90 - 270 + 360) % 360
			// = 180.
			return (360 - (info.orientation + displayRotation) % 360) % 360;
		}
		return (info.orientation - displayRotation + 360) % 360;
	}

	void updateCameraOrientation() {
		displayRotation = CameraHelper.getDisplayRotation(activity);
		if (cameraDevice != null) {
			cameraDevice.setDisplayOrientation(displayOrientation());
		}
	}

	/**
	 * Takes the picture: reserves its MediaStore row, then asks the camera for it.
	 */
	void capture() {
		if (cameraDevice == null || cameraState == SNAPSHOT_IN_PROGRESS || paused) {
			return;
		}
		pictureRequested = true;
		startTime = System.currentTimeMillis();
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		// The picture's rotation combines the sensor angle and the device orientation, subtracted
		// for the front camera: back 90 with orientation 90 gives 180, and front 270 with 90 gives
		// 180.
		jpegRotation = frontCamera ? (info.orientation - orientation + 360) % 360 : (info.orientation + orientation) % 360;
		lastOrientation = orientation;
		parameters.setRotation(jpegRotation);
		Location loc = null;
		// Location is added only with the setting on and a fix available.
		if ("on".equals(settings.getString("pref_camera_recordlocation_key", "off"))) {
			loc = activity.cameraController.getLocation();
		}
		// the camera writes the place into the picture's EXIF
		parameters.removeGpsData();
		if (loc != null) {
			parameters.setGpsLatitude(loc.getLatitude());
			parameters.setGpsLongitude(loc.getLongitude());
			parameters.setGpsAltitude(loc.getAltitude());
			// getTime is in milliseconds; the GPS timestamp takes seconds.
			parameters.setGpsTimestamp(loc.getTime() / 1000);
		}
		cameraDevice.setParameters(parameters);
		// a frame over the preview is drawn into the picture, cut to the frame's area and scaled to its size
		sceneFrameEnabled = activity.sceneApplied;
		if (sceneFrameEnabled) {
			Rect frame = sceneSurface.getFrameRect();
			cropX = frame.left;
			cropY = frame.top;
			cropW = frame.width();
			cropH = frame.height();
			panoramaScale = sceneSurface.getFrameScale();
		}
		// The MediaStore row is reserved here, before the camera delivers the JPEG.
		if (!imageCaptureIntent) {
			Camera.Size size = parameters.getPictureSize();
			imageSaveThread.request(activity, System.currentTimeMillis(), size.height, size.width, jpegRotation);
		}
		activity.shutterButton.setEnabled(false);
		// Set before takePicture, so a second press or a parameter change during the shot is
		// refused or deferred.
		setCameraState(SNAPSHOT_IN_PROGRESS);
		cameraDevice.takePicture(new ShutterListener(this), new RawCallback(this), new PostViewCallback(this),
				new JpegPictureCallback(this, loc));
	}

	/**
	 * The shutter, the thumbnail and the video button.
	 */
	void onButtonClicked(View v) {
		// Presses are ignored without a preview and during a shot.
		if (cameraState == PREVIEW_STOPPED || cameraState == SNAPSHOT_IN_PROGRESS) {
			return;
		}
		int delay = selfTimerDelay();
		// A press during the countdown disables the status handler, which is how the countdown is
		// stopped.
		if (timerRunning) {
			StatusHandler.getInstance(activity.getMainLooper()).setEnabled(false);
		} else if (delay > 0) {
			timerRunning = true;
			activity.lockControls();
			// the shutter stays on to stop the countdown
			activity.shutterButton.setEnabled(true);
			applySelfTimer();
			updateCountdown();
			// the toast tells the delay; with sound on the countdown's beeps replace it
			ToastManager.getInstance(activity.getMainLooper()).show(activity,
					activity.getString(R.string.self_timer_toast, delay));
			StatusHandler.getInstance(activity.getMainLooper()).setEnabled(true);
		} else {
			// With no delay, FocusManager decides whether to shoot now or after the running focus.
			focusManager.doSnap();
		}
	}

	void onModeClicked(View v) {
		activity.switchToVideo();
	}

	void onViewClicked(View v) {
		if (v == activity.thumbnailView && activity.thumbnailView.getThumbnail() != null) {
			openGalleryView(activity.thumbnailView.getThumbnail().getUri());
		}
	}

	private int selfTimerDelay() {
		// A delay that is not a number, or none, means no timer: "3" gives 3 and "abc" gives 0.
		String value = settings.getString("pref_camera_self_timer_key", "0");
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Gives the countdown its delay and listener.
	 */
	void applySelfTimer() {
		StatusHandler status = StatusHandler.getInstance(activity.getMainLooper());
		// The delay is passed in milliseconds as a string: 3 seconds gives "3000".
		status.setDelay(String.valueOf(selfTimerDelay() * 1000));
		status.setListener(new PhotoTimerCallback(this));
	}

	/**
	 * The countdown's text and icon follow timerRunning.
	 */
	void updateCountdown() {
		// Stopped: the text and any icon hide, and the icon's animation is cleared.
		if (!timerRunning) {
			timerText.setVisibility(View.GONE);
			if (timerIcon != null) {
				timerIcon.clearAnimation();
				timerIcon.setVisibility(View.GONE);
			}
		} else if (!timerAnimated) {
			timerText.setVisibility(View.VISIBLE);
		}
	}

	public void onAutoFocus(boolean success, Camera camera) {
		// Only a running QR decode asks for the next decode after a focus.
		if (decodeHandler != null && decodeHandler.running) {
			decodeHandler.requestDecode();
		}
	}

	void scheduleIdleTasks() {
		Looper.myQueue().addIdleHandler(new IdleCleanupHandler(this));
	}

	/**
	 * Capture for another app: the picture goes to EXTRA_OUTPUT (or comes back as a small bitmap)
	 * and RESULT_OK returns; in filter-show mode the editor opens on it and its result goes back instead.
	 */
	void onCaptureComplete() {
		Intent result = new Intent();
		if (saveUri != null) {
			OutputStream out = null;
			try {
				// Another app's output Uri gets the full JPEG. A write failure cancels the request
				// and finishes.
				out = contentResolver.openOutputStream(saveUri);
				out.write(imageData);
			} catch (IOException e) {
				activity.setResult(Activity.RESULT_CANCELED);
				activity.finish();
				return;
			} finally {
				CameraHelper.closeSilently(out);
			}
			result.setData(saveUri);
			if (filterShowMode) {
				Intent editor = new Intent(activity, FilterShowActivity.class);
				editor.setData(saveUri);
				editor.putExtra("filter_show", activity.getIntent().getStringExtra("filter_show"));
				// The editor forwards the result, so the calling app gets the editor's answer
				// instead of this one.
				editor.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				activity.startActivity(editor);
				activity.finish();
				return;
			}
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Without an output Uri, a bitmap sampled to 1/8 each side returns in "data":
			// 4000x3000 gives 500x375.
			options.inSampleSize = 8;
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
			result.putExtra("data", bitmap);
		}
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}

	void readIntentExtras() {
		saveUri = (Uri) activity.getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		onCaptureComplete();
	}

	void openGalleryView(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setClassName(activity, "com.brarara.gallery3d.app.Gallery");
		activity.startActivity(intent);
	}

	/**
	 * Direct save: the picture opens in the photo editor.
	 */
	void applyFaceFilter(Uri uri) {
		Intent intent = new Intent(activity, FilterShowActivity.class);
		intent.setData(uri);
		intent.putExtra("filter_show", "filter_show_face");
		activity.startActivity(intent);
	}

	void saveSceneFrame(byte[] data, Uri uri, String title, int width, int height) {
		String path = CameraPrefs.getString(activity, "pref_camera_scene_frame", null);
		// The frame path comes from settings; 1 marks a front-camera picture and 0 a back-camera
		// one.
		new MontageTask(this, path, uri, data, frontCamera ? 1 : 0, jpegRotation, title, location, width, height)
				.execute();
	}

	// ----- scenes

	/**
	 * The mode bar's choice.
	 */
	public void onSceneTypeChanged(SceneType type) {
		// the community item leaves the mode as it was (null before any choice)
		if (type == null || type == SceneType.COMMUNITY) {
			return;
		}
		// Panorama is a separate module, so the photo scenes are left as they were.
		if (type == SceneType.PAN) {
			activity.switchToPanorama();
			return;
		}
		activity.switchToPhoto();
		stopDetection();
		sceneType = type;
		activity.modeView.setModeName(activity.getString(modeName(type)));
		// Gesture and face scenes only show their popup here; startScene is not called for them in
		// this method.
		if (type == SceneType.GESTURE || type == SceneType.FACE) {
			scanState = type == SceneType.GESTURE ? ScanState.GESTURE_INIT : ScanState.FACE_INIT;
			scanPopup.showAt(activity.anchorView, scanState);
		} else {
			startScene(type, null);
		}
	}

	private static int modeName(SceneType type) {
		switch (type) {
		case FACE:
			return R.string.mode_face;
		case GESTURE:
			return R.string.mode_gesture;
		case SMILE:
			return R.string.mode_smile;
		case QRCODE:
			return R.string.mode_qrcode;
		case CARD:
			return R.string.mode_card;
		default:
			return R.string.photo_text;
		}
	}

	public void onShown() {
		activity.lockControls();
	}

	void startScene(SceneType type, Object option) {
		sceneType = type;
		sceneOption = option;
		activity.unlockControls();
		// The QR scanner starts even with the preview stopped; startQrScanner then leaves
		// pendingQrScan set.
		if (type == SceneType.QRCODE) {
			startQrScanner();
		}
		// Face, smile and gesture detection need a running preview.
		if (cameraState == PREVIEW_STOPPED) {
			return;
		}
		switch (type) {
		case FACE:
			handler.sendEmptyMessage(15);
			break;
		case SMILE:
			handler.sendEmptyMessage(15);
			// The smile scene also sends message 14, three seconds later.
			handler.sendEmptyMessageDelayed(14, 3000L);
			break;
		case GESTURE:
			gestureRunning = true;
			gestureRetryCount = 0;
			gestureThread = new GestureDetectThread(this);
			gestureThread.start();
			break;
		default:
			break;
		}
	}

	/**
	 * Message 13: hands the next preview frame to the gesture thread.
	 */
	void maybeStartDetection() {
		if (gestureRunning && cameraDevice != null) {
			// One-shot: each message 13 delivers exactly one frame to the gesture thread.
			cameraDevice.setOneShotPreviewCallback(new GestureFrameCallback(this));
		}
	}

	void stopGestureDetect() {
		gestureRunning = false;
		GestureDetectThread thread = gestureThread;
		if (thread != null) {
			// Wakes anything waiting on the thread's monitor, as GestureFrameCallback does for a
			// new frame, so it can see gestureRunning false.
			synchronized (thread) {
				thread.notifyAll();
			}
			gestureThread = null;
		}
		// A queued message 13 would otherwise request a frame for the stopped thread.
		handler.removeMessages(13);
	}

	void startFaceDetection() {
		// Guards against starting twice and against a missing camera.
		if (faceDetectRunning || cameraDevice == null) {
			return;
		}
		faceDetectRunning = true;
		faceView.setPreviewSize(parameters.getPreviewSize());
		faceView.setSensorRotation(displayOrientation());
		faceView.setMirror(frontCamera);
		faceView.setVisibility(View.VISIBLE);
		cameraDevice.setFaceDetectionListener(new FaceDetectionCallback(this));
		cameraDevice.startFaceDetection();
	}

	void stopFaceDetection() {
		if (!faceDetectRunning) {
			return;
		}
		faceDetectRunning = false;
		if (cameraDevice != null) {
			cameraDevice.setFaceDetectionListener(null);
			cameraDevice.stopFaceDetection();
		}
		faceView.clear();
	}

	/**
	 * Face detection runs in the face scene, and in photo mode with the face detection setting on.
	 */
	void scheduleFaceCheck() {
		// && binds tighter than ||: the check is the face scene, or photo mode with the face
		// detection setting on.
		if (sceneType == SceneType.FACE || sceneType == SceneType.NORMAL
				&& "on".equals(settingValue("pref_camera_facedetect_key"))) {
			handler.sendEmptyMessage(15);
		}
	}

	void startSmileDetectIfNeeded() {
		if (sceneType != SceneType.SMILE || smileDetectRunning || cameraDevice == null) {
			return;
		}
		smileDetectRunning = true;
		// The detector is given this module's handler and code 16, and reads every preview frame.
		smileDetector = new FDClient(handler, 16);
		cameraDevice.setPreviewCallback(smileDetector);
	}

	void stopSmileDetectIfNeeded() {
		if (!smileDetectRunning) {
			return;
		}
		smileDetectRunning = false;
		if (cameraDevice != null) {
			// Clears the preview callback, which also removes any other per-frame callback on the
			// camera.
			cameraDevice.setPreviewCallback(null);
		}
		smileDetector = null;
	}

	/**
	 * Stops every scene's detection.
	 */
	public void stopDetection() {
		stopGestureDetect();
		stopSmileDetectIfNeeded();
		stopFaceDetection();
		if (decodeHandler != null) {
			decodeHandler.stopDecoding();
			decodeHandler = null;
		}
		// A scan waiting for the preview is dropped too, and the viewfinder hides.
		pendingQrScan = false;
		rootView.findViewById(R.id.viewfinder_view).setVisibility(View.GONE);
	}

	void startQrScanner() {
		if (cameraState == PREVIEW_STOPPED || cameraDevice == null) {
			// Remembered until a preview and a camera exist.
			pendingQrScan = true;
			return;
		}
		pendingQrScan = false;
		if (decodeHandler != null) {
			// A running decoder is stopped before its replacement is built.
			decodeHandler.stopDecoding();
		}
		decodeHandler = new PreviewDecodeController(this, cameraDevice, new FocusMessageHandler(this), new Rect());
		rootView.findViewById(R.id.viewfinder_view).setVisibility(View.VISIBLE);
	}

	/**
	 * A QR code was read: beep, stop decoding, show the result and scan on.
	 */
	void handleDecode(Result result) {
		new BeepVibrator(activity).playBeepAndVibrate();
		if (decodeHandler != null) {
			decodeHandler.stopDecoding();
			decodeHandler = null;
		}
		rootView.findViewById(R.id.viewfinder_view).setVisibility(View.GONE);
		Intent intent = new Intent(activity, EcodeResultShowActivity.class);
		intent.putExtra("SCAN_RESULT", result.getText());
		intent.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString());
		intent.putExtra("SCAN_RESULT_BYTES", result.getRawBytes());
		activity.startActivity(intent);
		// Posted, so scanning restarts after the result screen has been started.
		handler.post(new RestartScanRunnable(this));
	}

	/**
	 * A business card: OCR runs off the UI thread, OcrResultHandler takes its blocks.
	 */
	void processCardPicture(byte[] data, int width, int height, int orientation) {
		OcrResultHandler ocrHandler = new OcrResultHandler(this);
		ocrImage = data;
		// Message 1 goes first. OcrThread then posts its blocks, or null, as message 2 to the same
		// handler.
		ocrHandler.sendEmptyMessage(1);
		new OcrThread(ocrHandler, data).start();
	}

	void resumeAfterOcr(boolean restart) {
		activity.unlockControls();
		// The preview is restarted only when asked; the controls are unlocked in either case.
		if (restart) {
			startPreviewSession();
		}
	}
}
