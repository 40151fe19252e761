package com.brarara.camera;

import android.os.Handler;

import com.brarara.camera.ui.SceneType;

import java.util.List;

class FocusMessageHandler extends Handler {
    final PhotoModule owner;

    FocusMessageHandler(PhotoModule owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(android.os.Message message) {
        switch (message.what) {
            // Puts the decoder back into preview state before asking it to decode again.
            case R.id.restart_preview:
                owner.decodeHandler.setState(com.google.zxing.client.android.DecodeState.PREVIEW);
                owner.decodeHandler.restartDecode();
                break;

            // message.obj must be the decode result type that handleDecode takes.
            case R.id.decode_succeeded:
                owner.handleDecode((com.google.zxing.Result) message.obj);
                break;

            case R.id.decode_failed:
                // After a failed decode, refocus so the next frame is sharper.
                try {
                    // Refocuses only while the decoder runs, the module isn't paused, a camera is
                    // open with parameters, and the QR scene is active.
                    if ((owner.decodeHandler != null)
                            && (owner.decodeHandler.running)
                            && (!owner.paused)
                            && (owner.cameraDevice != null)
                            && (owner.cameraDevice.getParameters() != null)
                            && (owner.sceneType == SceneType.QRCODE)) {
                        List<String> list = owner.cameraDevice.getParameters().
                                        getSupportedFocusModes();
                        // Prefers an autoFocus cycle with owner as callback (which asks for the
                        // next frame), and falls back to macro focus mode; without autofocus the
                        // next frame is asked for here. Camera exceptions are swallowed so the
                        // handler keeps running.
                        if (CameraHelper.isSupported("auto", list)) {
                            owner.cameraDevice
                                    .autoFocus(owner);
                        } else if (CameraHelper.isSupported("macro", list)) {
                            owner.parameters = owner.cameraDevice.getParameters();
                            owner.parameters.setFocusMode("macro");
                            owner.cameraDevice
                                    .setParameters(owner.parameters);
                        }
                        if (!CameraHelper.isSupported("auto", list)) {
                            owner.decodeHandler.requestDecode();
                        }
                    }
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
    }
}
