/*
 * Records when the postview callback arrives as captureStartTime and logs the time since
 * shutterTime; the image bytes are not used.
 */
package com.brarara.camera;

import android.hardware.Camera;
import android.util.Log;

final class PostViewCallback implements Camera.PictureCallback {
    final PhotoModule module;

    PostViewCallback(PhotoModule module) {
        this.module = module;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        this.module.captureStartTime = System.currentTimeMillis();
        Log.v("CAM_PhotoModule", "mShutterToPostViewCallbackTime = " + (module.captureStartTime - module.shutterTime) + "ms");
    }
}
