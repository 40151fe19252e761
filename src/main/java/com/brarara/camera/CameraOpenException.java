package com.brarara.camera;

/**
 * The camera could not be opened.
 */
public class CameraOpenException extends Exception {
	public CameraOpenException(String message) {
		super(message);
	}
}
