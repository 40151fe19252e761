/*
 * Thread body that logs its start and then runs the view's drawLoop.
 */
package com.brarara.camera.ui;

import android.util.Log;

class DrawRunnable implements Runnable {
	final SceneSurfaceView view;

	DrawRunnable(SceneSurfaceView view) {
		this.view = view;
	}

	public void run() {
		Log.i(SceneSurfaceView.TAG, "Drawing-Thread running!");
		this.view.drawLoop();
	}
}
