/*
 * Handler that dismisses its ScanStatusPopup on any message; setState queues message 0 with a 3000
 * ms delay.
 */
package com.brarara.camera.ui;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler {
	final ScanStatusPopup popup;

	DismissHandler(ScanStatusPopup popup) {
		this.popup = popup;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		this.popup.dismiss();
	}
}
