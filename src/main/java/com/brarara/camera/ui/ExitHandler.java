/*
 * Handles any message by flagging EffectSwitcher's frame list as changed, unregistering the
 * window's network receiver and finishing the window; errors are only printed.
 */
package com.brarara.camera.ui;

import android.os.Handler;
import android.os.Message;

class ExitHandler extends Handler {

	final MoreScenePopupWindow window;

	ExitHandler(MoreScenePopupWindow moreScenePopupWindow) {
		window = moreScenePopupWindow;
	}

	@Override
	public void handleMessage(Message message) {
		try {
			EffectSwitcher.frameListChanged = true;
			window.unregisterConnectReceiver();
			window.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
