/*
 * Records video with MediaRecorder from the camera that onResume opens by cameraId, writing an mp4
 * file into the camera directory. onResume also wires the shutter, photo and settings buttons.
 * onPause stops a running recording and releases the camera, and switchCamera runs onPause and
 * then onResume around the new id. startRecording unlocks the camera for the recorder and sets
 * recording only once start() succeeds. stopRecording ends the file, releaseRecorder hands the
 * camera back, and resetRecordingState restores the buttons and adds a MediaStore row for a file
 * that still exists.
 */
package com.brarara.camera;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brarara.camera.ui.ListPrefSettingPopup;
import com.brarara.camera.ui.PopupLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The video module: records the preview with MediaRecorder into a file that is kept in the camera
 * directory with its MediaStore row.
 */
public class VideoModule implements SettingsListener {
	final CameraActivity activity;
	final Handler handler;
	final SharedPreferences preferences;
	final PreferenceGroup preferenceGroup;
	/**
	 * recorder is non-null only between startRecording and releaseRecorder; recording turns true
	 * only after start() succeeded, and it makes onPause and switchCamera stop first.
	 */
	VideoSettingsController settingsController;
	PopupLayout settingsPopup;
	CameraProxy cameraDevice;
	int cameraId;
	MediaRecorder recorder;
	boolean recording;
	File videoFile;
	/**
	 * The recorder writes through this stream's descriptor, so the stream must stay open until
	 * stopRecording closes it.
	 */
	private FileOutputStream videoOut;
	Uri videoUri;

	public VideoModule(CameraActivity activity) {
		this.activity = activity;
		handler = new VideoHandler(this);
		preferences = CameraPrefs.getPreferences(activity);
		preferenceGroup = CameraPrefs.loadPreferences(activity);
		// The camera id preference value is parsed as an int, so its entry values must be numeric
		// strings.
		cameraId = Integer.parseInt(preferenceGroup.findPreference("pref_camera_id_key").getValue());
		ListPrefSettingPopup popup = (ListPrefSettingPopup) activity.getLayoutInflater()
				.inflate(R.layout.list_pref_setting_popup, null);
		settingsPopup = popup;
		settingsController = new VideoSettingsController(activity, this, null);
		popup.initialize(preferenceGroup.findPreference("pref_video_quality_key"), settingsController);
	}

	/**
	 * Opens the camera, starts the preview and gives the controls their video meaning.
	 */
	public void onResume() {
		try {
			cameraDevice = CameraHelper.openCamera(activity, cameraId);
		} catch (CameraOpenException e) {
			CameraHelper.showError(activity, R.string.cannot_connect_camera);
			// On failure cameraDevice stays null; startRecording and onSharedPreferenceChanged
			// check for that and do nothing.
			return;
		}
		// A fixed 90 degrees, whatever the device rotation or which camera is open.
		cameraDevice.setDisplayOrientation(90);
		cameraDevice.setPreviewDisplay(((SurfaceView) activity.findViewById(R.id.preview_surface)).getHolder());
		cameraDevice.startPreview();
		settingsController.setListener(this);
		settingsController.initialize(preferenceGroup);
		activity.flashModeView.setPreference(preferenceGroup, preferences);
		activity.videoShutterButton.setOnClickListener(new VideoShutterListener(this));
		activity.shutterButton.setOnClickListener(new PhotoModeListener(activity));
		activity.settingsButton.setOnClickListener(new VideoSettingsListener(settingsController));
		activity.shutterButton.setEnabled(true);
	}

	public void onPause() {
		if (recording) {
			new VideoStopRunnable(this).run();
		}
		// The popup stays attached to camera_root, so it is only hidden here.
		handlePopupDismissed(settingsPopup);
		if (cameraDevice != null) {
			cameraDevice.stopPreview();
			cameraDevice.release();
			// Clearing the field after release lets a second onPause, and the null checks
			// elsewhere, see that the camera is gone.
			cameraDevice = null;
		}
	}

	void startRecording() {
		if (recording || cameraDevice == null) {
			return;
		}
		File dir = new File(StorageUtils.getCameraDirectory(activity));
		dir.mkdirs();
		// Any IMG in the generated photo name becomes VID, and the extension is .mp4.
		videoFile = new File(dir, CameraHelper.generateFileName(System.currentTimeMillis()).replace("IMG", "VID")
				+ ".mp4");
		Camera camera = cameraDevice.getCamera();
		// MediaRecorder can use the camera only once it is unlocked; releaseRecorder locks it
		// again so the app regains it.
		camera.unlock();
		recorder = new MediaRecorder();
		recorder.setCamera(camera);
		// MediaRecorder needs its sources before setOutputFormat, and size, bit rate and encoders
		// after it; another order throws IllegalStateException.
		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		// The value 1, also the default when unset, gives 1280x720 at 8 Mbit/s; any other value
		// gives 640x480 at 1 Mbit/s.
		boolean high = "1".equals(preferences.getString("pref_video_quality_key", "1"));
		recorder.setVideoEncodingBitRate(high ? 8000000 : 1000000);
		recorder.setVideoSize(high ? 1280 : 640, high ? 720 : 480);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		// Ten minutes is 600000 ms; reaching it raises an info event, which goes to
		// RecorderEventListener.
		recorder.setMaxDuration(10 * 60 * 1000);
		RecorderEventListener events = new RecorderEventListener(new VideoMessageListener(this),
				activity.cameraController);
		recorder.setOnInfoListener(events);
		recorder.setOnErrorListener(events);
		try {
			videoOut = new FileOutputStream(videoFile);
			recorder.setOutputFile(videoOut.getFD());
			recorder.setPreviewDisplay(((SurfaceView) activity.findViewById(R.id.preview_surface)).getHolder()
					.getSurface());
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			// Either failure undoes the setup: releaseRecorder frees the recorder and relocks the
			// camera, the file is deleted, and recording stays false.
			releaseRecorder();
			videoFile.delete();
			return;
		} catch (RuntimeException e) {
			releaseRecorder();
			videoFile.delete();
			return;
		}
		// Set only after start() succeeded, so a failed start leaves the module ready for another
		// try.
		recording = true;
		((Button) activity.videoShutterButton).setText(R.string.video_stop_text);
		activity.switchCameraButton.setEnabled(false);
	}

	/**
	 * A recording that did not stop cleanly leaves no file.
	 */
	void stopRecording() {
		// With no recorder, never started or already released, there is nothing to stop.
		if (recorder == null) {
			return;
		}
		try {
			// stop() throws a RuntimeException when no valid data was recorded, such as a stop
			// moments after start.
			recorder.stop();
		} catch (RuntimeException e) {
			videoFile.delete();
		}
		// The stream is closed only after stop(), once the recorder has finished writing through
		// its descriptor.
		CameraHelper.closeSilently(videoOut);
		videoOut = null;
	}

	void releaseRecorder() {
		if (recorder != null) {
			// reset() comes before release(), and the camera lock follows only once the recorder
			// is gone.
			recorder.reset();
			recorder.release();
			recorder = null;
		}
		if (cameraDevice != null) {
			cameraDevice.getCamera().lock();
		}
	}

	/**
	 * Back to ready: a kept video gets its MediaStore row.
	 */
	void resetRecordingState() {
		recording = false;
		((Button) activity.videoShutterButton).setText(R.string.video_text);
		activity.switchCameraButton.setEnabled(true);
		// exists() is false once stopRecording has deleted a failed file, so such a file gets
		// neither a row nor the toast.
		if (videoFile != null && videoFile.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Video.Media.TITLE, videoFile.getName());
			values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.getName());
			values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
			values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
			values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
			try {
				// If the insert throws, videoUri is null, while the file stays on disk and the
				// saved toast still shows.
				videoUri = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
			} catch (RuntimeException e) {
				videoUri = null;
			}
			com.brarara.util.MessageHelper.getInstance().show(R.string.video_saved, activity);
		}
	}

	/**
	 * Closes this camera and opens the other one, also in the middle of a recording.
	 */
	public void switchCamera(int id) {
		if (recording) {
			// The recording is stopped before onPause releases the camera it uses.
			new VideoStopRunnable(this).run();
		}
		settingsController.setCameraId(id);
		// onPause releases the old camera while cameraId still names it; onResume then opens the
		// new id.
		onPause();
		cameraId = id;
		onResume();
	}

	public void onSharedPreferenceChanged() {
		if (cameraDevice == null) {
			return;
		}
		Camera.Parameters p = cameraDevice.getParameters();
		// The flash button stores on/off/auto under the photo key; On lights the video as a torch.
		String light = "on".equals(preferences.getString("pref_camera_flashmode_key", "off")) ? "torch" : "off";
		// The mode is applied only when isSupported accepts it against the camera's list, which is
		// null on a camera without flash.
		if (CameraHelper.isSupported(light, p.getSupportedFlashModes())) {
			p.setFlashMode(light);
			cameraDevice.setParameters(p);
		}
	}

	/**
	 * Shows the settings popup over the preview.
	 */
	void showPopup(boolean show) {
		// The popup is attached on first use only; later calls just toggle its visibility.
		if (settingsPopup.getParent() == null) {
			((ViewGroup) activity.findViewById(R.id.camera_root)).addView(settingsPopup);
		}
		settingsPopup.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	void handlePopupDismissed(PopupLayout popup) {
		if (popup != null) {
			popup.setVisibility(View.GONE);
		}
	}
}
