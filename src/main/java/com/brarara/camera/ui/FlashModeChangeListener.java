package com.brarara.camera.ui;

/**
 * Told the flash mode value ("auto", "on" or "off") picked on the FlashSwitcher panel.
 */
public interface FlashModeChangeListener {
	public void onFlashModeChanged(String flashMode);
}
