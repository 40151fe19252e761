/*
 * When playback of the recorded sound finishes, stops the player and puts the play button back to
 * its idle background.
 */
package com.valrafen;

import android.media.MediaPlayer;

class PublishCompletionListener implements MediaPlayer.OnCompletionListener {
	final PublishActivity activity;

	PublishCompletionListener(PublishActivity publishActivity) {
		this.activity = publishActivity;
	}

	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.stop();
		activity.mPlaysound_bg.setBackgroundResource(R.drawable.play_bg_btn);
	}

}
