/*
 * When the scan popup closes in the gesture or face initial state, restarts the current scene and
 * sends message 23 for gesture or 22 for face; other states do nothing.
 */
package com.brarara.camera;

import android.widget.PopupWindow;

import com.brarara.camera.ui.ScanState;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final PhotoModule owner;
	PopupDismissListener(PhotoModule owner) {
		this.owner=owner;
	}
	@Override
	public void onDismiss() {
		if(owner.scanState != null&& owner.scanState == ScanState.GESTURE_INIT||
				owner.scanState == ScanState.FACE_INIT) {
			owner.startScene(owner.sceneType,owner.sceneOption);
			switch(owner.scanState) {
			case GESTURE_INIT:
				owner.handler.sendEmptyMessage(23);
				break;
			case FACE_INIT:
				owner.handler.sendEmptyMessage(22);
				break;
			default:
				break;
			}
		}
		
	}
}
