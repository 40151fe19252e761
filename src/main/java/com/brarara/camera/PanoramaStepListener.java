/*
 * Passes mosaic progress to onStep only while captureState is 1; in other states it is dropped.
 */
package com.brarara.camera;

class PanoramaStepListener implements MosaicProgressListener {
	final PanoramaModule	owner;

	PanoramaStepListener(PanoramaModule owner) {
		this.owner = owner;
	}

	@Override
    public void onProgress(int rotation) {
		if (this.owner.captureState == 1) {
			this.owner.onStep(rotation);
		}
	}
}
