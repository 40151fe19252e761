package com.brarara.camera.ui;

/**
 * Shows the focus state: started, succeeded, failed or cleared.
 */
public interface FocusIndicator {
	public void showStart(boolean immediate);

	public void showSuccess(boolean immediate, boolean keep);

	public void showFail(boolean immediate, boolean keep);

	public void clear();
}
