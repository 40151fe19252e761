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
        // The preview is stopped before the camera is released; then the activity is flagged and
        // told of the error.
        if(error == -12) {
            this.module.stopPreview();
            this.module.releaseCamera();
            this.module.activity.cameraErrorState = 1;
            this.module.activity.onCameraError(0);
        }

        // Error 100 means the media server died. It is rethrown and ends the app.
        if(error == 100) {
            throw new RuntimeException("Media server died.");
        }
    }
}
