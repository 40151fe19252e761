/*
 * Handler that, for any message, shows the warning view when the selected path differs from the
 * default path (ignoring case), hides it otherwise, then refreshes the list.
 */
package com.brarara.camera.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class StorageHandler extends Handler {
	final StoragePosition position;
	StorageHandler(StoragePosition position) {
		this.position = position;
	}

	@Override
	public void handleMessage(Message msg) {

		if (!position.selectedPath.equalsIgnoreCase(position.defaultPath)) {
			position.warningView.setVisibility(View.VISIBLE);
		} else {
			position.warningView.setVisibility(View.GONE);
		}
		position.adapter.notifyDataSetChanged();
		position.listView.invalidate();
	}
}
