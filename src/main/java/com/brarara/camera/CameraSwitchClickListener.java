/*
 * On click, moves the camera id preference to its next entry and switches to that camera.
 */
package com.brarara.camera;

import android.view.View;

class CameraSwitchClickListener implements View.OnClickListener {
	final PhotoPreferenceController owner;

	CameraSwitchClickListener(PhotoPreferenceController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Clicks within 1500 ms of the last accepted one, or of the controller's creation, are
		// ignored.
		long delta = Math.abs(owner.lastClickTime -
				System.currentTimeMillis());
		if(delta<1500) {
			return;
		}
		owner.lastClickTime=System.currentTimeMillis();
		ListPreference pref = owner.preferenceGroup
				.findPreference("pref_camera_id_key");
		if (pref != null) {
			int index = pref.findIndexOfValue(pref.getValue());
			CharSequence[] values = pref.getEntryValues();
			// Wraps around: with entries "0" and "1" at index 1, (1+1)%2 gives 0.
			int value=Integer.parseInt((String) values[(index+1)%values.length]);
			owner.listener.switchCamera(value);
		}
	}
}
