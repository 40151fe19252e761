package com.brarara.camera;

/**
 * A device helper that the camera screen holds while it runs and closes when it is done with it.
 */
public abstract class CameraController {
	public abstract void close();
}
