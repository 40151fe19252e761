package com.brarara.camera.ui;

import android.view.View;

/**
 * Chooses the entry at its position in the sublist.
 */
class SublistItemClickListener implements View.OnClickListener {
	final SettingSublistLayout layout;
	private final int position;

	SublistItemClickListener(SettingSublistLayout layout, int position) {
		this.layout = layout;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		layout.row.onEntryChosen(position);
	}
}
