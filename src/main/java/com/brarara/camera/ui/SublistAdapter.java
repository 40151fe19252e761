/*
 * Adapter over the entries of the sublist layout's preference that draws each entry as a title
 * plus a radio button, with only the row at index selected checked. Each row view is inflated once
 * and keeps a SublistViewHolder in its tag for reuse.
 */
package com.brarara.camera.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brarara.camera.R;

class SublistAdapter extends BaseAdapter {
	/**
	 * Index of the checked row, 0 by default; setSelected changes only this field and does not
	 * notify the list.
	 */
	private int selected;
	final SettingSublistLayout layout;

	public SublistAdapter(SettingSublistLayout layout) {
		this.layout = layout;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	@Override
	public int getCount() {
		return layout.preference.getEntries().length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SublistViewHolder holder;
		if (convertView == null) {
			convertView = layout.inflater.inflate(
					R.layout.gy_in_line_setting_sub_list, null);
			holder = new SublistViewHolder(layout);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.radio = (RadioButton) convertView.findViewById(R.id.select);
			convertView.setTag(holder);
		} else {
			holder = (SublistViewHolder) convertView.getTag();
		}
		holder.title.setText(layout.preference.getEntries()[position]);
		holder.radio.setChecked(position == selected);
		return convertView;
	}
}
