/*
 * Fades out a TimedHint's view, removes it from the decor view and clears the reference that
 * TimedHint.dismiss checks.
 */
package com.brarara.camera.ui;

import com.brarara.camera.CameraHelper;

class HintDismisser implements Runnable {
	final TimedHint owner;

	HintDismisser(TimedHint owner) {
		this.owner = owner;
	}

	public void run() {
		CameraHelper.fadeOut(owner.hintView);

		owner.decorView.removeView(owner.hintView);
		owner.hintView = null;
	}
}
