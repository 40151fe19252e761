/*
 * On any call state change, cancels a toast shown by the shared ToastManager; the state and number
 * are not read.
 */
package com.brarara.camera;

import android.telephony.PhoneStateListener;

class PhoneCallStateListener extends PhoneStateListener{
	final PhotoModule owner;
	
	PhoneCallStateListener(PhotoModule owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if(ToastManager.getInstance(owner.activity.getMainLooper()).isShowing()){
			ToastManager.getInstance(owner.activity.getMainLooper()).cancel();
		}
	}
}
