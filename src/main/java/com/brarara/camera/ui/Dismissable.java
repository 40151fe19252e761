/*
 * Something PopupRegistry.dismissOthers can close on request.
 */
package com.brarara.camera.ui;

public interface Dismissable {
	public void dismiss();
}
