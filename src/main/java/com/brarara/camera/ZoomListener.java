/*
 * Applies zoom steps to the camera. onZoomChanged stores the new index, writes it into the cached
 * parameters and shows the matching ratio, and onZoomEnd clears the control's zooming state.
 */
package com.brarara.camera;

import android.hardware.Camera;

import com.brarara.camera.ui.ZoomCallback;
import com.brarara.core.FeatureFlags;

class ZoomListener implements ZoomCallback {
    final PhotoModule module;

    ZoomListener(PhotoModule module) {
        this.module = module;
    }

    @Override
    public void onZoomStart() {
    }

    @Override
    public void onZoomChanged(int index) {
        // Nothing changes while paused, or on camera 1 when disableFrontCameraZoom is set.
        if((this.module.cameraId != 1 || !FeatureFlags.disableFrontCameraZoom) && !this.module.paused) {
            this.module.zoomIndex = index;
            // zoomIndex is kept even when these checks fail. Fresh parameters serve only as a null
            // check, and the cached ones are applied, so zoomIndex must be a valid zoomRatios
            // index.
            if(this.module.parameters != null && this.module.cameraDevice != null && this.module.zoomControl != null) {
                Camera.Parameters p = this.module.cameraDevice.getParameters();
                if(p != null) {
                    this.module.parameters.setZoom(this.module.zoomIndex);
                    this.module.cameraDevice.setParameters(this.module.parameters);
                    // The shown ratio comes from zoomRatios at the zoom just set.
                    int zoomRatio = this.module.zoomRatios.get(this.module.zoomIndex);
                    this.module.zoomControl.setZoomValue(zoomRatio);
                }
            }
        }
    }

    @Override
    public void onZoomEnd() {
        if(this.module.zoomControl != null) {
            this.module.zoomControl.setZooming(false);
        }

    }
}
