package com.valrafen;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The page's bridge, window.android: playVoice(url) plays a voice note through the activity's
 * player; the page's endvoice() is called when it ends.
 */
public class PictureDetailWebAppInterface extends WebAppInterface {
	final PictureDetailActivity owner;

	public PictureDetailWebAppInterface(Context context, PictureDetailActivity activity) {
		super(activity);
		this.owner = activity;
	}

	@Override
	MediaPlayer takePlayer() {
		owner.stopPlayer();
		owner.player = new MediaPlayer();
		return owner.player;
	}
}
