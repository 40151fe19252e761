/*
 * Forwards continuous-focus movement start and stop events to focusManager, but ignores them while
 * the module is paused or its scene is QRCODE.
 */
package com.brarara.camera;

import android.annotation.TargetApi;
import android.hardware.Camera;

import com.brarara.camera.ui.SceneType;

@TargetApi(16)
final class AutoFocusMoveListener implements Camera.AutoFocusMoveCallback {
    final PhotoModule module;

    AutoFocusMoveListener(PhotoModule module) {
        this.module = module;
    }

    @Override
    public void onAutoFocusMoving(boolean moving, Camera camera) {
        if(this.module.sceneType != SceneType.QRCODE && !this.module.paused) {
            this.module.focusManager.onFocusMoving(moving);
        }
    }
}
