package com.valrafen;

import android.content.Context;
import android.media.MediaPlayer;
import android.webkit.JavascriptInterface;

/**
 * The page's bridge, window.android: playVoice(url) plays a voice note; the page's endvoice() is
 * called when it ends. The player is started on the UI thread.
 */
public class FriendHomeActivity$WebAppInterface implements Runnable {
	final Context context;
	final FriendHomeActivity activity;
	private String voiceUrl;

	public FriendHomeActivity$WebAppInterface(Context context, FriendHomeActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	@JavascriptInterface
	public void playVoice(String url) {
		voiceUrl = url;
		activity.runOnUiThread(this);
	}

	@Override
	public void run() {
		activity.stopPlayer();
		try {
			activity.player = new MediaPlayer();
			activity.player.setDataSource(voiceUrl);
			activity.player.setOnPreparedListener(activity);
			activity.player.setOnCompletionListener(activity);
			activity.player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			activity.onCompletion(activity.player);
		}
	}
}
