/*
 * Toggles panorama capture on click, ignoring clicks while the module is paused or before its
 * camera texture exists.
 */
package com.brarara.camera;

import android.view.View;

class ShutterClickListener implements View.OnClickListener {
	final PanoramaModule owner;

	ShutterClickListener(PanoramaModule panoramaModule) {
		this.owner = panoramaModule;
	}

	@Override
    public void onClick(View view) {
		if ((this.owner.paused) || (this.owner.cameraTexture == null)) {
			return;
		}
		this.owner.toggleCapture();
	}
}
