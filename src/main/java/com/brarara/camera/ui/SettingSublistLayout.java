package com.brarara.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarara.camera.ListPreference;

/**
 * The entries of one preference, a radio row each, shown under its settings row.
 */
public class SettingSublistLayout extends LinearLayout {
	LayoutInflater inflater;
	ListPreference preference;
	InLineSettingSublist row;
	private SublistAdapter adapter;

	public SettingSublistLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		setOrientation(VERTICAL);
	}

	/**
	 * Builds one row per entry; the rows sit inside the settings list, so they are laid out here
	 * rather than in a scrolling list of their own.
	 */
	void setPreference(InLineSettingSublist row, ListPreference preference) {
		this.row = row;
		this.preference = preference;
		if (adapter == null) {
			adapter = new SublistAdapter(this);
		}
		adapter.setSelected(preference.findIndexOfValue(preference.getValue()));
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, this);
			item.setOnClickListener(new SublistItemClickListener(this, i));
			addView(item, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
}
