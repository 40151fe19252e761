/*
 * Holds a sublist row's title and radio views so a reused row skips findViewById.
 */
package com.brarara.camera.ui;

import android.widget.RadioButton;
import android.widget.TextView;

class SublistViewHolder {
	TextView title;
	RadioButton radio;
	final SettingSublistLayout layout;
	SublistViewHolder(SettingSublistLayout layout) {
		this.layout = layout;
	}
}
