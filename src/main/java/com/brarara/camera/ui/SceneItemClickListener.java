/*
 * Turns a tap on a scene row into the window's confirmation dialog for that package.
 */
package com.brarara.camera.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Asks to download the clicked scene package.
 */
class SceneItemClickListener implements AdapterView.OnItemClickListener {
	final MoreScenePopupWindow window;

	SceneItemClickListener(MoreScenePopupWindow window) {
		this.window = window;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's text is the display name; the position also indexes the window's parallel
		// files list.
		window.confirmDownload(position, String.valueOf(parent.getItemAtPosition(position)));
	}
}
