/*
 * Builds one row view for each entry of the layout's preferences list and picks the layout from
 * the kind of entry. Null entries become info rows, merged with a SettingItem's title when one
 * claims that position; switch preferences become switch rows, and other preferences use the plain
 * setting layout. getView reuses a recycled view only when its class fits the entry, then rebinds
 * the preference and the enabled state.
 */
package com.brarara.camera.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brarara.camera.ListPreference;
import com.brarara.camera.R;
import com.brarara.camera.ViewEnabler;

class SettingListAdapter extends ArrayAdapter {
	LayoutInflater inflater;
	final SettingListLayout layout;

	public SettingListAdapter(SettingListLayout list) {
		super(list.getContext(), 0, list.preferences);
		inflater = LayoutInflater.from(getContext());
		layout = list;
	}

	// for subclass impl
	protected int getItemLayout(ListPreference pref, int position) {
		// Null marks a row with no preference; it takes the merge layout when any SettingItem has
		// this position, e.g. an item with position 3 makes row 3 a merge row.
		if (pref == null) {
			boolean merge = false;
			if (layout.settingItems != null) {
				for (int i = 0; i < layout.settingItems.size(); i++) {
					SettingItem item = (SettingItem) layout.settingItems.get(i);
					if (item.position == position) {
						merge = true;
						break;
					}
				}
			}

			if (merge) {
				return R.layout.gy_in_line_setting_info_merge;
			} else {
				return R.layout.gy_in_line_setting_info;
			}
		}
		if (SettingListLayout.isSwitchPreference(layout, pref)) {
			return R.layout.gy_in_line_setting_switch;
		} else {
			return R.layout.gy_in_line_setting;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ListPreference pref = (ListPreference) layout.preferences.get(position);
		// Use convertView if it is available.
		View v = convertView;
		  // For a null entry, a recycled restore or info view is accepted, so a subclass's restore
		  // rows can be reused.
		  if (v != null) {
		      if (pref == null) {
		        // setting restore
		        if (!(v instanceof InLineSettingRestore || v instanceof InLineSettingInfo)) v = null;
		      } else {
		        if (SettingListLayout.isSwitchPreference(layout, pref)) {
		          if (!(v instanceof InLineSettingSwitch)) v = null;
		        } else if (!(v instanceof InLineSettingSublist)) {
		          v = null;
		        }
		      }
		      if (v != null) {
		        ((InLineSettingBase) v).setPreference(pref);
		        // Null entries are always shown enabled.
		        ViewEnabler.setEnabledState(v, pref == null ? true : pref.isEnabled());
		        return v;
		      }
		    }
		int layoutId = getItemLayout(pref, position);
		InLineSettingBase item = (InLineSettingBase) inflater.inflate(layoutId, parent, false);
		// merge
		if(layoutId == R.layout.gy_in_line_setting_info_merge){
			for (int i = 0; i < this.layout.settingItems.size(); i++) {
				SettingItem settingItem = (SettingItem) this.layout.settingItems.get(i);
				if (settingItem.position == position) {
					item.setSummary(getContext().getString(settingItem.titleResId));
					break;
				}
			}
		}
		
		item.setPreference(pref);
		item.setHost(this.layout);
		ViewEnabler.setEnabledState(item, pref == null ? true : pref.isEnabled());
		return item;
	}
}
