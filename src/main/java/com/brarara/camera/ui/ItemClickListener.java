package com.brarara.camera.ui;

import android.view.View;

/**
 * A colour effect button: highlights it alone and applies its effect.
 */
class ItemClickListener implements View.OnClickListener {
	final EffectSwitcher switcher;

	ItemClickListener(EffectSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public void onClick(View v) {
		InterImageButton button = (InterImageButton) v;
		switcher.selectButton(button);
		button.setLabelHighlight(true);
		switcher.callback.onColorEffectSelected(String.valueOf(button.getTag()), button.getLabel());
	}
}
