/*
 * Passes the clicked row's position to StoragePosition.select, which indexes paths with it because
 * the rows follow paths in order.
 */
package com.brarara.camera.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Chooses the clicked storage path.
 */
class StorageClickListener implements AdapterView.OnItemClickListener {
	final StoragePosition activity;

	StorageClickListener(StoragePosition activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.select(position);
	}
}
