package com.brarara.camera.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.AttributeSet;

import com.brarara.camera.Thumbnail;

/**
 * The thumbnail button: shows the last picture, loaded from the saved thumbnail file or from the
 * media store, reloads it when a picture is deleted and saves it when the device shuts down.
 */
public class ThumbnailUI extends RotateImageView {
	/** Broadcast by whoever deletes a picture that the camera may be showing. */
	public static final String ACTION_DELETE_PICTURE = "com.brarara.camera.action.DELETE_PICTURE";

	Thumbnail thumbnail;
	boolean deferredDelete;
	private final Handler handler = new ThumbnailHandler(this);
	private final BroadcastReceiver deleteReceiver = new DeletePictureReceiver(this);
	private final BroadcastReceiver shutdownReceiver = new IpoShutdownReceiver(this);
	private ThumbnailLoadTask loadTask;
	private boolean registered;

	public ThumbnailUI(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Registers the receivers and loads the last thumbnail, or first handles a deletion that came
	 * while the button was hidden.
	 */
	public void resume() {
		if (!registered) {
			getContext().registerReceiver(deleteReceiver, new IntentFilter(ACTION_DELETE_PICTURE),
					Context.RECEIVER_NOT_EXPORTED);
			getContext().registerReceiver(shutdownReceiver, new IntentFilter(Intent.ACTION_SHUTDOWN));
			registered = true;
		}
		if (deferredDelete) {
			onPictureDeleted();
		} else if (thumbnail == null) {
			startLoad(true);
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Unregisters the receivers, stops a running load and keeps the thumbnail on disk.
	 */
	public void pause() {
		if (registered) {
			getContext().unregisterReceiver(deleteReceiver);
			getContext().unregisterReceiver(shutdownReceiver);
			registered = false;
		}
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		if (thumbnail != null) {
			new ThumbnailSaveTask(this).execute(thumbnail);
		}
	}

	/**
	 * Shows a new picture's thumbnail.
	 */
	public void setThumbnail(Thumbnail thumbnail) {
		this.thumbnail = thumbnail;
		handler.sendEmptyMessage(1);
	}

	public Thumbnail getThumbnail() {
		return thumbnail;
	}

	private void startLoad(boolean fromFile) {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = new ThumbnailLoadTask(this, fromFile);
		loadTask.execute();
	}

	void updateThumbnail() {
		setImageBitmap(thumbnail == null ? null : thumbnail.getBitmap());
	}

	/**
	 * The shown picture may be gone: the last one is looked up in the media store again.
	 */
	void onPictureDeleted() {
		deferredDelete = false;
		thumbnail = null;
		startLoad(false);
	}

	void onShutdown() {
		if (thumbnail != null) {
			thumbnail.saveToFile(getContext().getFilesDir());
		}
	}
}
