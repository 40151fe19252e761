/*
 * Opens the camera and starts its preview in stages on its own thread, reporting through
 * module.handler. It sends 9 after parameters are set, 10 and 5 once preview starts, and 11 or 12
 * when opening or starting throws. cancel() skips any stage not yet begun.
 */
package com.brarara.camera;

import android.os.SystemClock;

class PreviewStartThread extends Thread {
    private volatile boolean cancelled;
    final PhotoModule module;

    PreviewStartThread(PhotoModule module) {
        this.module = module;
    }

    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public void run() {
        try {
            if(!this.cancelled) {
                this.module.cameraDevice = CameraHelper.openCamera(this.module.activity, this.module.cameraId);
                this.module.parameters = this.module.cameraDevice.getParameters();
                // Blocks on cameraOpenSignal, with the device and its parameters already stored,
                // before capabilities are read.
                this.module.cameraOpenSignal.block();
                this.module.readCameraCapabilities();
                // focusManager is used right after this, so initRenderOverlay must create it when
                // it is missing.
                if(this.module.focusManager == null) {
                    this.module.initRenderOverlay();
                }

                this.module.focusManager.init();
                this.module.focusManager.resume();
                if(!this.cancelled) {
                    this.module.setCameraParameters(-1);
                    this.module.handler.sendEmptyMessage(9);
                    if(!this.cancelled) {
                        this.module.startPreview(true);
                        this.module.handler.sendEmptyMessage(10);
                        // Marks now as the start of MainHandler's 5 s rotation polling.
                        this.module.lastCaptureTime = SystemClock.uptimeMillis();
                        this.module.handler.sendEmptyMessage(5);
                    }
                }
            }
        } catch (CameraOpenException e) {
            this.module.handler.sendEmptyMessage(11);
        } catch (CameraStartException e) {
            this.module.handler.sendEmptyMessage(12);
        }

    }
}
