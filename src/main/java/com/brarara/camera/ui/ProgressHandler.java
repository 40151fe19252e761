/*
 * Main-looper handler that forwards messages to the circle view's listener: what 0 reports the
 * view's center through onMove, and what 1 calls onComplete. Other codes are ignored, and so is
 * any message while the listener is null.
 */
package com.brarara.camera.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ProgressHandler extends Handler {
	final CircleProgressView circleView;

	ProgressHandler(CircleProgressView circleView) {
		super(Looper.getMainLooper());
		this.circleView = circleView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (this.circleView.listener != null) {
				this.circleView.listener.onMove(this.circleView.center.x,
						this.circleView.center.y);
			}
			break;
		case 1:
			if (this.circleView.listener != null) {
				this.circleView.listener.onComplete();
			}
			break;
		}
	}
}
