package com.brarara.camera;

/**
 * The voice prompts of the camera: the module sets the mode it is in (3 is the countdown).
 */
class VoiceController {
	int mode;

	void setMode(int mode) {
		this.mode = mode;
	}
}
