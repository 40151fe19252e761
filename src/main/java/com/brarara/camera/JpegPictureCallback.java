/*
 * Handles the final JPEG of a capture. After basic checks it restarts the preview for ordinary
 * shots, works out the orientation and output width and height, and stores them on the module.
 * Card scenes then go to processCardPicture, and capture intents keep the bytes on the module.
 * Normal shots take the Uri reserved by imageSaveThread and are saved either through a scene frame
 * or through jpegSaveThread and imageSaveService.
 */
package com.brarara.camera;

import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

import com.brarara.camera.ui.SceneType;
import com.brarara.util.AppSettings;
import com.brarara.core.FeatureFlags;
import com.brarara.core.StyleMode;
import com.brarara.gallery3d.common.AppFlags;

final class JpegPictureCallback implements Camera.PictureCallback {
    final PhotoModule module;
    /**
     * The location known when the callback was built; it is passed on to the module and to the
     * save queue.
     */
    Location location;

    public JpegPictureCallback(PhotoModule module, Location location) {
        this.module = module;
        this.location = location;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Cleared before the paused check, so a late result still ends the pending request.
        this.module.pictureRequested = false;
        if(!this.module.paused) {
            // Null or under-1024-byte results are dropped with no save and no preview restart.
            if(data == null || data.length < 1024) {
                return;
            }

            if(this.module.imageCaptureIntent && this.module.cameraState != 0) {
                this.module.stopPreview();
            }

            this.module.lastPreviewTime = System.currentTimeMillis();
            this.module.focusManager.clearFocus();
            // Preview restarts only for ordinary captures. With fastCapture it restarts at once,
            // or after 200 ms through message 1 when face detection is on in dingzhi style.
            // Without fastCapture it restarts after 300 ms.
            if(!this.module.imageCaptureIntent && this.module.sceneType != SceneType.CARD && !CameraActivity.directSave && !this.module.saveDisabled) {
                if(AppFlags.fastCapture) {
                    if(this.module.faceDetectEnabled && AppSettings.styleMode == StyleMode.dingzhi) {
                        this.module.handler.sendEmptyMessageDelayed(1, 200L);
                    } else {
                        this.module.startPreviewSession();
                    }
                } else {
                    this.module.handler.sendEmptyMessageDelayed(1, 300L);
                }
            }

            Camera.Size pictureSize = this.module.parameters.getPictureSize();
            int orientation = ExifUtil.getOrientation(data);
            // Device-specific orientation correction for the back camera
            if(this.module.cameraId == 0 && FeatureFlags.rotateBackCameraJpeg) {
                // Values are added without wrapping. EXIF 90 with lastOrientation 180 gives 360,
                // lastOrientation 270 adds nothing, and any value other than 90, 180 or 270 adds
                // 90.
                switch(this.module.lastOrientation) {
                    case 90:
                        orientation += 180;
                        break;
                    case 180:
                        orientation += 270;
                        break;
                    case 270:
                        break;
                    default:
                        orientation += 90;
                }
            }

            // Device-specific orientation correction for the front camera
            if(this.module.cameraId == 1 && FeatureFlags.rotateFrontCameraJpeg) {
                // These replace the value rather than add to it: lastOrientation 0 gives 90, 270
                // gives 180, and other values keep the EXIF value.
                switch(this.module.lastOrientation) {
                    case 0:
                        orientation = 90;
                        break;
                    case 270:
                        orientation = 180;
                }
            }

            int width;
            int height;
            // Sides swap when jpegRotation plus orientation is not a multiple of 180. A 4000x3000
            // picture with jpegRotation 90 and orientation 0 becomes width 3000 and height 4000.
            if((this.module.jpegRotation + orientation) % 180 == 0) {
                width = pictureSize.width;
                height = pictureSize.height;
            } else {
                width = pictureSize.height;
                height = pictureSize.width;
            }

            this.module.lastRotation = orientation;
            this.module.lastWidth = width;
            this.module.lastHeight = height;

            this.module.location = this.location;
            if(!this.module.imageCaptureIntent) {

                if(this.module.sceneType == SceneType.CARD) {
                    this.module.processCardPicture(data, width, height, orientation);
                } else {
                    // takeUri blocks until the reservation is finished. Reading the file name
                    // afterwards means the title and Uri come from the same reservation.
                    Uri uri = this.module.imageSaveThread.takeUri();
                    this.module.activity.onImageSaved(false, uri);
                    String title = this.module.imageSaveThread.getFileName();
                    String sceneFrame = CameraPrefs.getString(this.module.activity, "pref_camera_scene_frame", null);
                    if(this.module.sceneFrameEnabled && sceneFrame != null) {
                        // jpegRotation is overwritten with the orientation found here before the
                        // frame is saved.
                        this.module.jpegRotation = this.module.lastRotation;
                        this.module.saveSceneFrame(data, uri, title, this.module.lastWidth, this.module.lastHeight);
                    } else {
                        // Blocks while five saves are pending.
                        this.module.jpegSaveThread.enqueue(data, uri, title, this.location, width, height, orientation);
                        if(!this.module.saveDisabled && !CameraActivity.directSave) {
                            SaveRequest request = new SaveRequest();
                            request.data = data;
                            request.uri = uri;
                            request.orientation = orientation;
                            request.width = width;
                            request.height = height;
                            this.module.activity.imageSaveService.enqueue(request);
                        } else {
                            // Direct or disabled save shuts focus down and stops both save
                            // threads, and shutdown still writes the request just queued. This
                            // runs only when focusManager is set, and any exception is ignored.
                            try {
                                if(this.module.focusManager != null) {
                                    this.module.focusManager.hideFocusRing();
                                    this.module.focusManager.stopFocus();
                                    this.module.focusManager.releaseFocus();
                                    this.module.imageSaveThread.finish();
                                    this.module.jpegSaveThread.shutdown();
                                }
                            } catch (Exception e) {
                                ;
                            }
                        }
                    }

                    // Both early returns skip the timing and shutter block at the end.
                    if(this.module.saveDisabled) {
                        this.module.openGalleryView(uri);
                        return;
                    }

                    if(!this.module.saveDisabled && CameraActivity.directSave) {
                        this.module.applyFaceFilter(uri);
                        return;
                    }
                }
            } else {
                // readIntentExtras runs only when neither filterShowMode nor deferSave is set;
                // otherwise onCaptureComplete runs.
                this.module.imageData = data;
                if(!this.module.filterShowMode) {
                    if(!this.module.deferSave) {
                        this.module.readIntentExtras();
                    } else {
                        this.module.onCaptureComplete();
                    }
                } else {
                    this.module.onCaptureComplete();
                }
            }

            if(!this.module.saveDisabled && !CameraActivity.directSave) {
                this.module.activity.refresh();
                long now = System.currentTimeMillis();
                // Measured from the lastPreviewTime set near the start of this callback, so it
                // covers this method's own work.
                this.module.jpegCallbackFinishTime = now - this.module.lastPreviewTime;
                Log.v("CAM_PhotoModule", "mJpegCallbackFinishTime = " + this.module.jpegCallbackFinishTime + "ms");
                this.module.lastPreviewTime = 0L;
                this.module.activity.shutterButton.setEnabled(true);
                this.module.scheduleIdleTasks();
            }
        }
    }
}
