/*
 * Records when the raw picture callback arrives in rawCallbackTime and logs its delay after
 * shutterTime; the raw bytes are ignored.
 */
package com.brarara.camera;

import android.hardware.Camera;
import android.util.Log;

final class RawCallback implements Camera.PictureCallback {
    final PhotoModule module;

    RawCallback(PhotoModule module) {
        this.module = module;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        module.rawCallbackTime = System.currentTimeMillis();
        Log.v("CAM_PhotoModule", "mShutterToRawCallbackTime = " + (module.rawCallbackTime - module.shutterTime) + "ms");
    }
}
