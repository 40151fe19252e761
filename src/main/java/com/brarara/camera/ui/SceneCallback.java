package com.brarara.camera.ui;

/**
 * What the effect panels ask of the camera screen: a frame or colour print by path ("" or "none"
 * clears it, "download" opens the scene download), a camera colour effect, or a frame.
 */
public interface SceneCallback {
	public void selectScene(String path, String name);

	public void onColorEffectSelected(String value, String label);

	public void onFrameSelected(String path);
}
