/*
 * Stamps shutterTime when the camera fires its shutter and logs shutterLag, the time measured from
 * the module's startTime.
 */
package com.brarara.camera;

import android.hardware.Camera;
import android.util.Log;

final class ShutterListener implements Camera.ShutterCallback {
    final PhotoModule module;

    ShutterListener(PhotoModule module) {
        this.module = module;
    }

    @Override
    public void onShutter() {
        module.shutterTime = System.currentTimeMillis();
        module.shutterLag = module.shutterTime - module.startTime;
        Log.v("CAM_PhotoModule", "mShutterLag = " + module.shutterLag + "ms");
    }
}
