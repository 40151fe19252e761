/*
 * Scrolls to the content's bottom when it is taller than the view; content measured at 1200 in an
 * 800 view scrolls to 400.
 */
package com.brarara.camera;

class ScrollToBottomRunnable implements Runnable {
	final PhotoPreferenceController owner;
	
	ScrollToBottomRunnable(PhotoPreferenceController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		int y = owner.contentView
				.getMeasuredHeight()
				- owner.scrollView.getHeight();
		if (y > 0)
			owner.scrollView.scrollTo(0, y);
	}
};
