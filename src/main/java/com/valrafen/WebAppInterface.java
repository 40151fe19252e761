package com.valrafen;

import android.app.Activity;
import android.media.MediaPlayer;
import android.webkit.JavascriptInterface;

/**
 * The page's bridge, window.android, of the photo lists and the comment page: playVoice(url) plays
 * a voice note through the activity's player; the activity calls the page's endvoice() when it
 * ends. The player is started on the UI thread.
 */
public class WebAppInterface implements Runnable {
	final Activity activity;
	private final webActivity list;
	private final CommentActivity comments;
	private String voiceUrl;

	public WebAppInterface(webActivity activity) {
		this.activity = activity;
		this.list = activity;
		this.comments = null;
	}

	public WebAppInterface(CommentActivity activity) {
		this.activity = activity;
		this.list = null;
		this.comments = activity;
	}

	/** For the bridges of other pages, which give the player in takePlayer(). */
	WebAppInterface(Activity activity) {
		this.activity = activity;
		this.list = null;
		this.comments = null;
	}

	@JavascriptInterface
	public void playVoice(String url) {
		voiceUrl = url;
		activity.runOnUiThread(this);
	}

	public void run() {
		MediaPlayer player = takePlayer();
		try {
			player.setDataSource(voiceUrl);
			player.setOnPreparedListener((MediaPlayer.OnPreparedListener) activity);
			player.setOnCompletionListener((MediaPlayer.OnCompletionListener) activity);
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			((MediaPlayer.OnCompletionListener) activity).onCompletion(player);
		}
	}

	/** Stops the activity's player and gives it a new one. */
	MediaPlayer takePlayer() {
		MediaPlayer player = new MediaPlayer();
		if (list != null) {
			list.stopPlayer();
			list.player = player;
		} else {
			comments.stopPlayer();
			comments.player = player;
		}
		return player;
	}
}
