package com.brarara.camera.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Applies the faces held back by FaceView.setFaces once the delay has passed.
 */
class FaceViewHandler extends Handler {
	final FaceView view;

	FaceViewHandler(FaceView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case FaceView.UPDATE_FACE:
			view.faces = view.pendingFaces;
			view.hasPendingUpdate = false;
			view.invalidate();
			break;
		}
	}
}
