package com.brarara.camera;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brarara.camera.ui.EffectButtonListener;
import com.brarara.camera.ui.EffectSwitcher;
import com.brarara.camera.ui.FlashSwitcher;
import com.brarara.camera.ui.ModuleSwitcher;
import com.brarara.camera.ui.SceneType;
import com.brarara.camera.ui.SettingListLayout;
import com.brarara.camera.ui.SettingsButtonListener;
import com.brarara.camera.ui.ThumbnailUI;
import com.brarara.util.MessageHelper;

/**
 * The camera screen, the app's launcher and the target of ACTION_IMAGE_CAPTURE. It hosts the photo
 * module, and the video and panorama modules while they run.
 */
public class CameraActivity extends ActivityBase {
	/** Open a new picture in the photo editor instead of saving it for the gallery. */
	public static boolean directSave;
	/** Voice prompts during the countdown. */
	public static boolean voiceEnabled;

	public int cameraErrorState;
	/** The location helper while the screen runs; closed by message 8 of the photo module. */
	public LocationHelper cameraController;
	public ImageSaveService imageSaveService;
	public Object publisher;

	public View shutterButton, videoShutterButton, overlayButton, gestureButton, gestureHint, anchorView, previewRoot,
			effectButton, sceneButton, switchCameraButton, settingsButton;
	public ControlBar controlBar, modeView, uiController;
	public TextView sceneNameView;
	public boolean sceneNameVisible, sceneApplied, colorEffectUnsupported, settingPopupRequested;
	public FlashSwitcher flashModeView;
	public ModuleSwitcher moduleSwitcher;
	public ThumbnailUI thumbnailView;
	public EffectSwitcher effectSwitcher;
	public SettingListLayout settingsList;
	public PreferenceController settingsManager, settingController;
	public PhotoModule detectionManager;

	PhotoModule photoModule;
	VideoModule videoModule;
	PanoramaModule panoramaModule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.camera_main);
		View root = findViewById(R.id.camera_root);
		previewRoot = findViewById(R.id.preview_root);
		shutterButton = findViewById(R.id.shutter_button);
		videoShutterButton = findViewById(R.id.video_shutter_button);
		overlayButton = findViewById(R.id.overlay_button);
		gestureButton = findViewById(R.id.gesture_button);
		gestureHint = findViewById(R.id.gesture_hint);
		anchorView = findViewById(R.id.anchor_view);
		effectButton = findViewById(R.id.effect_button);
		sceneButton = findViewById(R.id.scene_button);
		switchCameraButton = findViewById(R.id.camera_switch_button);
		settingsButton = findViewById(R.id.settings_button);
		sceneNameView = (TextView) findViewById(R.id.scene_name);
		hintView = findViewById(R.id.hint_view);
		controlBar = (ControlBar) findViewById(R.id.control_bar);
		modeView = controlBar;
		uiController = controlBar;
		flashModeView = (FlashSwitcher) findViewById(R.id.flash_switcher);
		moduleSwitcher = (ModuleSwitcher) findViewById(R.id.module_switcher);
		thumbnailView = (ThumbnailUI) findViewById(R.id.thumbnail);
		sceneButton.setOnClickListener(new SceneButtonListener(this));
		effectSwitcher = (EffectSwitcher) findViewById(R.id.effect_switcher);
		effectButton.setOnClickListener(new EffectButtonListener(effectSwitcher));
		settingsList = (SettingListLayout) findViewById(R.id.settings_list);
		settingsButton.setOnClickListener(new SettingsButtonListener(this, settingsList));
		imageSaveService = new ImageSaveService(this);
		cameraController = new LocationHelper(this);
		photoModule = new PhotoModule(this, root);
		detectionManager = photoModule;
		photoModule.init();
		modeView.setModeName(getString(R.string.photo_text));
	}

	@Override
	protected void onResume() {
		super.onResume();
		cameraErrorState = 0;
		if (videoModule != null) {
			videoModule.onResume();
		} else if (panoramaModule != null) {
			panoramaModule.onResume();
		} else {
			photoModule.onResume();
		}
		thumbnailView.resume();
		effectSwitcher.registerNetworkReceiver();
		// Back from the "more scenes" screen with the panel open: a downloaded frame is listed.
		if (effectSwitcher.isPanelShown()) {
			effectSwitcher.showPanel();
		}
		cameraController.setLocating("on".equals(CameraPrefs.getString(this,
				"pref_camera_recordlocation_key", "off")));
	}

	/**
	 * Back from the Contacts insert of a read business card (request 1): the preview resumes and
	 * the controls unlock.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			photoModule.resumeAfterOcr(true);
		}
	}

	@Override
	protected void onPause() {
		if (videoModule != null) {
			videoModule.onPause();
		} else if (panoramaModule != null) {
			panoramaModule.onPause();
		} else {
			photoModule.onPause();
		}
		thumbnailView.pause();
		effectSwitcher.unregisterNetworkReceiver();
		cameraController.close();
		MessageHelper.cancelAll();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		photoModule.onDestroy();
		imageSaveService.finish();
		super.onDestroy();
	}

	/**
	 * A camera error while previewing: the camera is gone, so the screen says so and closes.
	 */
	public void onCameraError(int error) {
		CameraHelper.showError(this, R.string.cannot_connect_camera);
	}

	/**
	 * A picture was saved at uri: the thumbnail button is brought up to date.
	 */
	public void onImageSaved(boolean animate, Uri uri) {
		if (uri == null) {
			return;
		}
		SaveRequest request = new SaveRequest();
		request.uri = uri;
		imageSaveService.enqueue(request);
	}

	public void setThumbnail(Thumbnail thumbnail) {
		thumbnailView.setThumbnail(thumbnail);
	}

	public void refresh() {
		updateCameraControls();
	}

	public void lockControls() {
		controlBar.setControlsEnabled(false);
		switchCameraButton.setEnabled(false);
		settingsButton.setEnabled(false);
		effectButton.setEnabled(false);
		sceneButton.setEnabled(false);
		flashModeView.setEnabled(false);
	}

	public void unlockControls() {
		controlBar.setControlsEnabled(true);
		switchCameraButton.setEnabled(true);
		settingsButton.setEnabled(true);
		effectButton.setEnabled(true);
		sceneButton.setEnabled(true);
		flashModeView.setEnabled(true);
	}

	public boolean isSoundEnabled() {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		return audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
	}

	public void resetPictureSize() {
		CameraPrefs.remove(this, "pref_camera_picturesize_key");
	}

	public void setScene(SceneType type) {
		photoModule.onSceneTypeChanged(type);
	}

	/**
	 * Before the mode bar changes the mode: the running scene and its messages stop, and the photo
	 * module takes the camera back.
	 */
	public void prepareModeChange() {
		MessageHelper.getInstance().dismiss();
		switchToPhoto();
		photoModule.stopDetection();
	}

	/**
	 * The switch button only shows with a second camera.
	 */
	public void updateCameraControls() {
		switchCameraButton.setVisibility(android.hardware.Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.GONE);
		shutterButton.setEnabled(photoModule.cameraState != PhotoModule.PREVIEW_STOPPED || videoModule != null
				|| panoramaModule != null);
	}

	public void hideSettings() {
		settingPopupRequested = false;
		settingsList.setVisibility(View.GONE);
	}

	/**
	 * The mode bar shows or hides.
	 */
	void toggleModeBar() {
		moduleSwitcher.setVisibility(moduleSwitcher.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	void switchToVideo() {
		if (videoModule != null) {
			return;
		}
		switchToPhoto();
		photoModule.onPause();
		videoModule = new VideoModule(this);
		videoModule.onResume();
	}

	void switchToPanorama() {
		if (panoramaModule != null) {
			return;
		}
		switchToPhoto();
		photoModule.onPause();
		panoramaModule = new PanoramaModule(this);
		panoramaModule.onResume();
	}

	/**
	 * Ends the video or panorama module and gives the camera back to the photo module.
	 */
	void switchToPhoto() {
		if (videoModule == null && panoramaModule == null) {
			return;
		}
		if (videoModule != null) {
			videoModule.onPause();
			videoModule = null;
		}
		if (panoramaModule != null) {
			panoramaModule.onPause();
			panoramaModule = null;
		}
		shutterButton.setOnClickListener(new ButtonClickListener(photoModule));
		videoShutterButton.setOnClickListener(new ModeClickListener(photoModule));
		settingsButton.setOnClickListener(new SettingsButtonListener(this, settingsList));
		modeView.setModeName(getString(R.string.photo_text));
		photoModule.onResume();
	}
}
