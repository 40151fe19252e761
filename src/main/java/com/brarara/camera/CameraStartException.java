package com.brarara.camera;

/**
 * The camera preview could not be started.
 */
public class CameraStartException extends Exception {
	public CameraStartException(Throwable cause) {
		super(cause);
	}
}
