package com.brarara.camera;

import android.hardware.Camera;

class FaceDetectionCallback implements Camera.FaceDetectionListener {
	final PhotoModule owner;

	FaceDetectionCallback(PhotoModule owner) {
		this.owner = owner;
	}

	@Override
	public void onFaceDetection(Camera.Face[] faces, Camera camera) {

		// Copies each camera face into the UI Face type. rect, eyes and mouth are shared object
		// references, not copies. faces must not be null.
		com.brarara.camera.ui.Face[] localfaces = new com.brarara.camera.ui.Face[faces.length];
		for (int i = 0; i < localfaces.length; i++) {
			localfaces[i] = new com.brarara.camera.ui.Face();
			localfaces[i].id = faces[i].id;
			localfaces[i].leftEye =faces[i].leftEye;
			localfaces[i].mouth = faces[i].mouth;
			localfaces[i].rect = faces[i].rect;
			localfaces[i].rightEye =faces[i].rightEye;
			localfaces[i].score = faces[i].score;
		}
		owner.faceView.setFaces(localfaces);
	}
}
