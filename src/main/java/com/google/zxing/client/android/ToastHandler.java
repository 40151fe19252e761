/*
 * Removes the FloatingToast view on any message; FloatingToast sends message 0 once the display
 * time is up.
 */
package com.google.zxing.client.android;

import android.os.Handler;
import android.os.Message;

class ToastHandler extends Handler {
	final FloatingToast owner;
	
	ToastHandler(FloatingToast owner) {
		this.owner=owner;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		this.owner.removeView();
    }
}
