package com.brarara.camera.ui;

/**
 * Empty marker interface; OneShotLayoutNotifier implements it.
 */
public interface LayoutListenerTag {
}
