/*
 * Handles camera error callbacks: every error is logged, error -12 tears the camera down and
 * reports to the activity, and a server-died error raises a RuntimeException.
 */
package com.brarara.camera;

import android.hardware.Camera;
import android.util.Log;

class CameraErrorListener implements Camera.ErrorCallback {
    final PhotoModule module;

    CameraErrorListener(PhotoModule module) {
        this.module = module;
    }

    @Override
    public void onError(int error, Camera camera) {
        Log.e("CameraErrorCallback", "Got camera error callback. error=" + error);
        if(error == -12) {
            // Preview is stopped before the camera is released, and cameraErrorState is set to 1
            // before onCameraError(0) runs.
            this.module.stopPreview();
            this.module.releaseCamera();
            this.module.activity.cameraErrorState = 1;
            this.module.activity.onCameraError(0);
        }

        // The media server died: this is rethrown and ends the app.
        if(error == Camera.CAMERA_ERROR_SERVER_DIED) {
            throw new RuntimeException("Media server died.");
        }
    }
}
