/*
 * Plays a short sound from a raw resource at low volume and can also vibrate the device. The
 * constructor calls initialize, which builds one MediaPlayer per instance, and playBeepAndVibrate
 * then reuses that prepared player on every call.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import java.io.IOException;

/**
 * Plays a beep and, when enabled, vibrates.
 * 
 */
public final class BeepVibrator {

	private static final String TAG = BeepVibrator.class.getSimpleName();

	private final Activity activity;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;

	public BeepVibrator(Activity activity) {
		this.activity = activity;
		mediaPlayer = null;
		initialize();
	}

	/**
	 * Returns a prepared player at one tenth volume, or null when the resource cannot be read or
	 * prepared, which playBeepAndVibrate checks before starting.
	 */
	private static MediaPlayer buildMediaPlayer(Context activity) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(new BeepCompletionListener());
		AssetFileDescriptor file = activity.getResources().openRawResourceFd(
				R.raw.beep_ok);
		try {
			mediaPlayer.setDataSource(file.getFileDescriptor(),
					file.getStartOffset(), file.getLength());
			file.close();
			mediaPlayer.setVolume(0.1f, 0.1f);
			mediaPlayer.prepare();
		} catch (IOException ioe) {
			Log.w(TAG, ioe);
			mediaPlayer = null;
		}
		return mediaPlayer;
	}

	/**
	 * Builds the player only when none exists yet, so calling this again keeps the current one.
	 */
	void initialize() {
		playBeep = true;
		vibrate = false;
		if (playBeep && mediaPlayer == null) {
			// The beep plays on the music stream, so the volume keys control that stream.
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = buildMediaPlayer(activity);
		}
	}

	public void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) activity
					.getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrates for 200 milliseconds.
			vibrator.vibrate(200L);
		}
	}
}
