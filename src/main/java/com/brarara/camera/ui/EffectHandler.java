package com.brarara.camera.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.brarara.camera.CameraPrefs;
import com.brarara.camera.effect.EffectPanel;

import java.util.List;

/**
 * Puts a panel's loaded items into its row: 0 and 1 come from the frame panel and go to the frame
 * row, 2 and 3 from the colour print panel and go to the scene row. 1 and 3 end a reload, after
 * which the shown frame name is brought up to date. The frame items are the ones whose selection
 * the switcher clears.
 */
class EffectHandler extends Handler {
	final EffectSwitcher switcher;

	EffectHandler(EffectSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			fill(switcher.framePanel, switcher.frameContainer);
			switcher.setPendingViews(switcher.framePanel.getItemViews());
			break;
		case 2:
			fill(switcher.colorPrintPanel, switcher.sceneContainer);
			break;
		case 1:
			// A reload after a download: the kept frame is shown again.
			String saved = CameraPrefs.getString(switcher.context, "pref_camera_scene_frame", null);
			if (saved != null) {
				switcher.callback.selectScene(saved, null);
			}
			switcher.refreshFrameText();
			break;
		case 3:
			switcher.refreshFrameText();
			break;
		}
	}

	private void fill(EffectPanel panel, ViewGroup container) {
		if (panel == null || container == null) {
			return;
		}
		List<View> items = panel.getItemViews();
		container.removeAllViews();
		if (items == null) {
			return;
		}
		for (View item : items) {
			if (item.getParent() != null) {
				((ViewGroup) item.getParent()).removeView(item);
			}
			container.addView(item);
		}
	}
}
