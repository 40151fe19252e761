/*
 * Runs the background loop for gesture capture. Each pass waits until another thread notifies this
 * object, runs GestureRecognizer on the module's latest previewFrame and reports the result
 * through module.handler. A detection posts message 21 or the capture runnable, then rearms after
 * a pause. Repeated misses first show a retry prompt and then stop gesture detection. Message 13
 * makes the module run maybeStartDetection, so nearly every path ends by sending it. popupUntil
 * and gestureRetryCount are shared with MainHandler.
 */
package com.brarara.camera;

import android.hardware.Camera;

import com.brarara.camera.ui.SceneType;

class GestureDetectThread extends Thread {
    final PhotoModule module;

    GestureDetectThread(PhotoModule module) {
        this.module = module;
    }

    @Override
    public void run() {
        // The first detection request goes out 1.5 s after the thread starts.
        this.module.handler.sendEmptyMessageDelayed(13, 1500L);
        // Starting popupUntil at now keeps the five-second miss prompt from firing in the first 5
        // s.
        this.module.popupUntil = System.currentTimeMillis();
        boolean delayedCapture = true;
        // The preview size is read once here; after a failed pass it is replaced by
        // lastPreviewSize.
        Camera.Size previewSize = this.module.parameters.getPreviewSize();

        while(true) {
            while(this.module.gestureRunning) {
                synchronized(this) {
                    try {
                        // A pending retry is consumed and a request is scheduled in 500 ms. The
                        // loop then returns to the gestureRunning check without recognizing.
                        if(this.module.detectRetry) {
                            this.module.detectRetry = false;
                            this.module.handler.sendEmptyMessageDelayed(13, 500L);
                            continue;
                        }

                        // Any exception from wait, including interruption, is printed and the pass
                        // goes on.
                        this.wait();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Checked again after waking, so a stop notification ends the loop without running
                // recognition.
                if(!this.module.gestureRunning) {
                    break;
                }

                boolean detected;
                try {
                    this.module.gestureRotation = this.module.cameraId;
                    // The recognizer's rotation is the camera id, except camera 1 at orientation
                    // 270, which uses 0.
                    if(this.module.cameraId == 1 && this.module.orientation == 270) {
                        this.module.gestureRotation = 0;
                    }

                    this.module.gestureStartTime = System.currentTimeMillis();
                    detected = GestureRecognizer.recognize(this.module.previewFrame, previewSize.width, previewSize.height, this.module.gestureRotation);
                    this.module.previewFrame = null;
                    if(detected) {
                        this.module.handler.sendEmptyMessage(18);
                        this.module.gestureRetryCount = 0;
                        // A missing preference counts as "yanci", which gives delayed capture.
                        // That path posts message 21 and waits 4.5 s before the next detection.
                        // Other values take the picture at once and wait 2 s.
                        delayedCapture = CameraPrefs.getString(this.module.settings, "pref_camera_gesture_key", null) == null || CameraPrefs.getString(this.module.settings, "pref_camera_gesture_key", null).equalsIgnoreCase("yanci");
                        if(delayedCapture) {
                            PhotoModule.gestureOpen = true;
                            this.module.handler.sendEmptyMessage(21);
                        } else {
                            this.module.handler.post(this.module.captureRunnable);
                            // Moving popupUntil 2 s ahead holds off the next miss prompt.
                            this.module.popupUntil = System.currentTimeMillis() + 2000L;
                        }

                        // The device's current preview size is cached so the failure paths below
                        // can fall back to it.
                        this.module.lastPreviewSize = this.module.cameraDevice.getParameters().getPreviewSize();
                        this.module.previewFrame = null;
                        if(delayedCapture) {
                            this.module.handler.sendEmptyMessageDelayed(23, 4500L);
                            this.module.handler.sendEmptyMessageDelayed(13, 4500L);
                        } else {
                            this.module.handler.sendEmptyMessageDelayed(23, 2000L);
                            this.module.handler.sendEmptyMessageDelayed(13, 2000L);
                        }
                        continue;
                    }

                    // Without a detection, a prompt is due only once 5 s have passed since
                    // popupUntil. Example: the thread starts at t=0 and misses at t=5200 ms, so
                    // the count becomes 1, the retry prompt shows and popupUntil moves to 5200,
                    // which MainHandler then pushes 2 s further. The next prompt-worthy miss
                    // resets the count and sends message 19 with 1 to stop detection.
                    if(this.module.gestureStartTime - this.module.popupUntil >= 5000L) {
                        int messageId = 0;
                        ++this.module.gestureRetryCount;
                        this.module.popupUntil = System.currentTimeMillis();
                        if(this.module.gestureRetryCount == 1) {
                            this.module.handler.sendEmptyMessageDelayed(13, 2000L);
                            messageId = R.string.gesture_prompt_retry;
                            this.module.handler.sendEmptyMessageDelayed(23, 2000L);
                        } else {
                            this.module.gestureRetryCount = 0;
                            messageId = R.string.gesture_prompt_stopped;
                            // The count is already 0 when message 20 is handled, so MainHandler
                            // shows this popup through its branch for counts other than 1.
                            this.module.handler.sendMessage(this.module.handler.obtainMessage(19, Integer.valueOf(1)));
                        }

                        this.module.handler.sendMessage(this.module.handler.obtainMessage(20, new Object[]{Integer.valueOf(messageId), Integer.valueOf(R.drawable.gesture_popup_icon), SceneType.GESTURE}));
                    } else {
                        this.module.handler.sendEmptyMessage(13);
                    }

                    this.module.handler.sendEmptyMessage(13);
                } catch (IndexOutOfBoundsException e) {
                    previewSize = this.module.lastPreviewSize;
                    this.module.previewFrame = null;
                    this.module.handler.sendEmptyMessage(13);
                } catch (RuntimeException e) {
                    previewSize = this.module.lastPreviewSize;
                    this.module.previewFrame = null;
                    this.module.handler.sendEmptyMessage(13);
                } catch (Exception e) {
                    // Only checked exceptions reach here, and they keep the current preview size.
                    this.module.previewFrame = null;
                    this.module.handler.sendEmptyMessage(13);
                }
            }

            // Reached once gestureRunning is false; the thread ends and cannot be started again.
            return;
        }
    }
}
