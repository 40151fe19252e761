package com.brarara.camera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Transparent surface over the preview that shows the chosen frame, fitted and centred. A drawing
 * thread redraws it whenever the frame or the surface changes, until the surface goes away.
 */
public class SceneSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	static String TAG = "SceneSurfaceView";
	private final Object lock = new Object();
	private final Rect frameRect = new Rect();
	private float frameScale = 1f;
	private Bitmap frame;
	private String scenePath;
	private boolean running;
	private boolean dirty;
	private Thread drawThread;

	public SceneSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setZOrderMediaOverlay(true);
	}

	/**
	 * Shows the frame at path: a path under "big" is an asset, any other a file.
	 */
	public boolean setScene(String path) {
		Bitmap bitmap = null;
		try {
			InputStream in = path.contains("big") ? getContext().getAssets().open(path)
					: new java.io.FileInputStream(path);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			Log.w(TAG, "no frame at " + path);
		}
		synchronized (lock) {
			frame = bitmap;
			scenePath = bitmap == null ? null : path;
			updateFrameRect();
			redraw();
		}
		return bitmap != null;
	}

	public void clearScene() {
		synchronized (lock) {
			frame = null;
			scenePath = null;
			redraw();
		}
	}

	public String getScenePath() {
		return scenePath;
	}

	/**
	 * Where the frame is drawn in this view; the picture is cut to it when the frame is put on.
	 */
	public Rect getFrameRect() {
		synchronized (lock) {
			return new Rect(frameRect);
		}
	}

	/**
	 * How much the frame is scaled to its rect; the cut picture is scaled back by it to the frame's size.
	 */
	public float getFrameScale() {
		synchronized (lock) {
			return frameScale;
		}
	}

	private void updateFrameRect() {
		int width = getWidth();
		int height = getHeight();
		frameScale = 1f;
		if (frame == null || width == 0 || height == 0) {
			frameRect.set(0, 0, width, height);
			return;
		}
		float scale = Math.min((float) width / frame.getWidth(), (float) height / frame.getHeight());
		frameScale = scale;
		int w = (int) (frame.getWidth() * scale);
		int h = (int) (frame.getHeight() * scale);
		frameRect.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
	}

	private void redraw() {
		dirty = true;
		lock.notifyAll();
	}

	/**
	 * Run by the drawing thread: draws whenever asked, until the surface is destroyed.
	 */
	void drawLoop() {
		synchronized (lock) {
			while (running) {
				if (dirty) {
					dirty = false;
					Canvas canvas = getHolder().lockCanvas();
					if (canvas != null) {
						canvas.drawColor(0, PorterDuff.Mode.CLEAR);
						if (frame != null) {
							canvas.drawBitmap(frame, null, frameRect, null);
						}
						getHolder().unlockCanvasAndPost(canvas);
					}
				}
				try {
					lock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		synchronized (lock) {
			running = true;
			dirty = true;
		}
		drawThread = new Thread(new DrawRunnable(this));
		drawThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		synchronized (lock) {
			updateFrameRect();
			redraw();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (lock) {
			running = false;
			lock.notifyAll();
		}
		try {
			drawThread.join();
		} catch (InterruptedException e) {
		}
	}
}
