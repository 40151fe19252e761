/*
 * Something that takes a new orientation, with or without animating the change.
 */
package com.brarara.camera.ui;

public abstract interface Rotatable {
	public void setOrientation(int orientation, boolean animation);

}
