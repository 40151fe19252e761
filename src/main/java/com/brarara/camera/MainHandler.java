/*
 * Dispatches the camera module's internal messages by id; each case calls back into PhotoModule or
 * updates hints and popups through MessageHelper. Worker threads such as PreviewStartThread and
 * GestureDetectThread post here, so the work they hand off runs on this handler's looper thread.
 * Several cases post further delayed messages: case 5 polls itself, and case 17 falls through to
 * 22.
 */
package com.brarara.camera;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.brarara.camera.ui.Face;
import com.brarara.camera.ui.SceneType;
import com.brarara.util.AppSettings;
import com.brarara.util.MessageHelper;
import com.brarara.gallery3d.common.AppFlags;

class MainHandler extends Handler {
    final PhotoModule module;

    /**
     * The no-looper Handler constructor binds to the creating thread's looper, which must exist.
     */
    MainHandler(PhotoModule module) {
        this.module = module;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case 1:
                this.module.startPreviewSession();
                break;
            case 2:
                this.module.initShutter();
                break;
            case 3:
                // Clearing FLAG_KEEP_SCREEN_ON lets the screen turn off.
                this.module.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 4:
                this.module.scheduleParameterUpdate(0);
                break;
            case 5:
                // While less than 5 s have passed since lastCaptureTime, the display rotation is
                // rechecked every 100 ms and orientation updated when it changed. A fresh
                // lastCaptureTime gives about 50 checks.
                if(CameraHelper.getDisplayRotation(this.module.activity) != this.module.displayRotation) {
                    this.module.updateCameraOrientation();
                }

                if(SystemClock.uptimeMillis() - this.module.lastCaptureTime < 5000L) {
                    this.module.handler.sendEmptyMessageDelayed(5, 100L);
                }
                break;
            case 6:
                this.module.showFirstUseHint();
                break;
            case 7:
                this.module.switchCamera();
                break;
            case 8:
                this.module.activity.cameraController.close();
                break;
            case 9:
                this.module.initUi();
                break;
            case 10:
                // Preview start has finished, so the start thread is dropped, state 1 is set and
                // the surface attached unless AppFlags.noPreview.
                this.module.cameraStartThread = null;
                this.module.setCameraState(1);
                if(!AppFlags.noPreview) {
                    this.module.cameraDevice.setPreviewDisplay(this.module.surfaceHolder);
                }

                Log.e("FDClient", "START_PREVIEW_DONE");
                // A SMILE scene starts smile detection after 3 s; other scenes schedule a face
                // check.
                if(this.module.sceneType == SceneType.SMILE) {
                    this.module.handler.sendEmptyMessageDelayed(14, 3000L);
                } else {
                    this.module.scheduleFaceCheck();
                }

                if(this.module.pendingQrScan) {
                    this.module.startQrScanner();
                }

                // pendingPostStart leads to message 50, which stops face detection.
                if(this.module.pendingPostStart) {
                    this.module.handler.sendEmptyMessage(50);
                }

                this.module.applySelfTimer();
                break;
            case 11:
                this.module.cameraStartThread = null;
                this.module.openFailed = true;
                CameraHelper.showError(this.module.activity, R.string.cannot_connect_camera);
                break;
            case 12:
                this.module.cameraStartThread = null;
                this.module.startFailed = true;
                CameraHelper.showError(this.module.activity, R.string.camera_start_failed);
                break;
            case 13:
                this.module.maybeStartDetection();
                break;
            case 14:
                this.module.startSmileDetectIfNeeded();
                break;
            case 15:
                this.module.startFaceDetection();
                break;
            case 16:
                // The Bundle carries has_smile and a faces array. Faces are drawn only while face
                // detection runs, a view exists and disableFaceUi is off, and a smile captures
                // only while smile detection runs.
                boolean hasSmile = message.getData().getBoolean("has_smile");
                if(this.module.faceDetectRunning && this.module.faceView != null && !AppSettings.disableFaceUi) {
                    Face[] faces = (Face[])message.getData().getParcelableArray("faces");
                    this.module.faceView.setFaces(faces);
                }

                if(hasSmile && this.module.smileDetectRunning) {
                    this.module.handler.post(this.module.captureRunnable);
                }
                break;
            case 17:
                // Preview restarts only when a picture was requested and state is 3.
                if(this.module.pictureRequested && this.module.cameraState == 3) {
                    this.module.startPreviewSession();
                }
                // falls through
            case 22:
                // The scene hint shows only when MessageHelper reports nothing showing, and only
                // in GESTURE or SMILE scenes.
                if(!MessageHelper.getInstance().isShowing()) {
                    MessageHelper.getInstance().dismiss();
                    if(this.module.sceneType == SceneType.GESTURE || this.module.sceneType == SceneType.SMILE) {
                        MessageHelper.getInstance().showHint(R.string.scene_hint_show, Gravity.BOTTOM, 0, 110, this.module.contextWrapper, false);
                    }
                }
                break;
            case 18:
                MessageHelper.getInstance().dismiss();
                MessageHelper.getInstance().showHint(R.string.gesture_hint_detected, Gravity.BOTTOM, 0, 110, this.module.contextWrapper, true);
                break;
            case 19:
                // obj must be an Integer: 1 stops gesture detection and 2 stops smile detection,
                // and the message is dismissed for any value.
                int action = ((Integer)message.obj).intValue();
                if(action == 1) {
                    this.module.stopGestureDetect();
                } else if(action == 2) {
                    this.module.stopSmileDetectIfNeeded();
                }

                MessageHelper.getInstance().dismiss();
                break;
            case 20:
                MessageHelper.getInstance().dismiss();
                // obj is an Object[] of string id, icon id and SceneType. With gestureRetryCount 1
                // the popup gets 0 and 2000, and popupUntil moves 2 s ahead to hold off
                // GestureDetectThread's next prompt. For other counts the module is registered as
                // callback if none is set, and the popup gets 1 and 0.
                Object[] args = (Object[])message.obj;
                if(this.module.gestureRetryCount == 1) {
                    if(args != null && args.length > 1) {
                        MessageHelper.getInstance().showPopup(Integer.parseInt(args[0].toString()), this.module.contextWrapper, Gravity.CENTER, Integer.parseInt(args[1].toString()), (SceneType)args[2], 0, 2000L);
                    }

                    this.module.popupUntil = System.currentTimeMillis() + 2000L;
                } else if(args != null && args.length > 1) {
                    if(MessageHelper.getInstance().getCallback() == null) {
                        MessageHelper.getInstance().setCallback(this.module);
                    }

                    MessageHelper.getInstance().showPopup(Integer.parseInt(args[0].toString()), this.module.contextWrapper, Gravity.CENTER, Integer.parseInt(args[1].toString()), (SceneType)args[2], 1, 0L);
                }
                break;
            case 21:
                // Sent after a gesture detection with delayed capture. It gives StatusHandler a
                // 3000 delay, enables the shutter and holds off miss prompts for 4.5 s, matching
                // GestureDetectThread's rearm delay.
                this.module.smileLocked = true;
                StatusHandler.getInstance(this.module.activity.getMainLooper()).setDelay("3000");
                this.module.shutterEnabled = true;
                StatusHandler.getInstance(this.module.activity.getMainLooper()).setEnabled(this.module.shutterEnabled);
                this.module.popupUntil = System.currentTimeMillis() + 4500L;
                break;
            case 23:
                // Same check as 22, with the try-again hint.
                if(!MessageHelper.getInstance().isShowing()) {
                    MessageHelper.getInstance().dismiss();
                    if(this.module.sceneType == SceneType.GESTURE || this.module.sceneType == SceneType.SMILE) {
                        MessageHelper.getInstance().showHint(R.string.scene_hint_again, Gravity.BOTTOM, 0, 110, this.module.contextWrapper, false);
                    }
                }
                break;
            case 24:
                if(this.module.faceView != null) {
                    // The face overlay is emptied before the capture runnable is posted.
                    Face[] faces = new Face[0];
                    this.module.faceView.setFaces(faces);
                }

                this.module.handler.post(this.module.captureRunnable);
                break;
            case 25:
                this.module.activity.refresh();
                break;
            case 50:
                this.module.stopFaceDetection();
        }

    }
}
