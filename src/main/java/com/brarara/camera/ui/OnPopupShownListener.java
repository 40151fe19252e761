/*
 * Callback that ScanStatusPopup.showAt calls once the popup is placed and its state applied.
 */
package com.brarara.camera.ui;

public interface OnPopupShownListener {

	public void onShown();
}
