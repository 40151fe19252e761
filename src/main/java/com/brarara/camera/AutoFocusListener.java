/*
 * Receives the camera's autofocus result and, unless the module is paused, records how long
 * focusing took since focusStartTime. It then sets camera state 1 and passes the success flag to
 * focusManager.
 */
package com.brarara.camera;

import android.hardware.Camera;
import android.util.Log;

final class AutoFocusListener implements Camera.AutoFocusCallback {
    final PhotoModule module;

    AutoFocusListener(PhotoModule module) {
        this.module = module;
    }

    @Override
    public void onAutoFocus(boolean focused, Camera camera) {
        // Results that arrive after a pause are dropped, so a paused module's state is left alone.
        if(!this.module.paused) {
            this.module.autoFocusTime = System.currentTimeMillis() - this.module.focusStartTime;
            Log.v("CAM_PhotoModule", "mAutoFocusTime = " + this.module.autoFocusTime + "ms");
            this.module.setCameraState(1);
            this.module.focusManager.onAutoFocusDone(focused);
        }
    }
}
