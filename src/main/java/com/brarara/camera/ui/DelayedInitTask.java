package com.brarara.camera.ui;

/**
 * Loads the colour print and frame panels a little after the switcher is built.
 */
class DelayedInitTask implements Runnable {
	final EffectSwitcher switcher;

	DelayedInitTask(EffectSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public void run() {
		switcher.initColorPrintPanel();
		switcher.initFramePanel();
	}
}
