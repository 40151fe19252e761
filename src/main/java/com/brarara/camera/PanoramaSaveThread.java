/*
 * Stitches the panorama off the UI thread, saves it and reports the outcome to the main handler as
 * a message code.
 */
package com.brarara.camera;

import android.net.Uri;

class PanoramaSaveThread extends Thread {
	final PanoramaModule	owner;

	PanoramaSaveThread(PanoramaModule panoramaModule) {
		this.owner = panoramaModule;
	}

	@Override
    public void run() {
		// The wake lock is held only while stitching and is released in finally even when
		// stitching throws.
		this.owner.wakeLock.acquire();
		PanoramaFrame frame = null;
		try {
			frame = this.owner.stitchMosaic(false);
		} catch (Exception exception) {
		} finally {
			this.owner.wakeLock.release();
		}
		try {
			// Sends 3 when stitching threw or returned null or the save failed, 2 for an empty
			// frame, and 5 once saved.
			if (frame == null) {
				this.owner.mainHandler.sendEmptyMessage(3);
			} else if (!frame.hasData) {
				this.owner.mainHandler.sendEmptyMessage(2);
			} else {
				int orientation = this.owner.getCaptureOrientation();
				Uri uri = this.owner.savePanorama(frame.data, frame.offset, frame.length, orientation);
				// The saved-image callback and the new-picture broadcast run only when a uri came
				// back.
				if (uri != null) {
					this.owner.activity.onImageSaved(false, uri);
					CameraHelper.broadcastNewPicture(this.owner.activity, uri);
				}
				this.owner.mainHandler.sendMessage(this.owner.mainHandler.obtainMessage(uri != null ? 5 : 3));
			}
		} catch (Exception exception) {
			this.owner.mainHandler.sendEmptyMessage(3);
		}
	}
}
