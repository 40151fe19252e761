/*
 * Copies each face the camera reports into a UI face and hands the array to the face view.
 */
package com.brarara.camera;

import android.hardware.Camera;

class FaceDetectionCallback implements Camera.FaceDetectionListener {
	final PhotoModule owner;

	FaceDetectionCallback(PhotoModule owner) {
		this.owner = owner;
	}

	@Override
	public void onFaceDetection(Camera.Face[] faces, Camera camera) {

		com.brarara.camera.ui.Face[] uiFaces = new com.brarara.camera.ui.Face[faces.length];
		for (int i = 0; i < uiFaces.length; i++) {
			uiFaces[i] = new com.brarara.camera.ui.Face();
			uiFaces[i].id = faces[i].id;
			uiFaces[i].leftEye =faces[i].leftEye;
			uiFaces[i].mouth = faces[i].mouth;
			// Rect and point fields are assigned by reference, so each UI face shares those
			// objects with its camera face.
			uiFaces[i].rect = faces[i].rect;
			uiFaces[i].rightEye =faces[i].rightEye;
			uiFaces[i].score = faces[i].score;
		}
		owner.faceView.setFaces(uiFaces);
	}
}
