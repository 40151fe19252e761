package com.google.zxing.client.android;

import android.media.MediaPlayer;

/** Rewinds the beep when it ends, so the next beep plays from the start. */
class BeepCompletionListener implements MediaPlayer.OnCompletionListener {

	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}
}
