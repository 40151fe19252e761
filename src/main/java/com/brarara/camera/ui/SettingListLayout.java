package com.brarara.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.brarara.camera.ListPreference;
import com.brarara.camera.PreferenceController;
import com.brarara.camera.PreferenceGroup;
import com.brarara.camera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's settings list: one row per shown preference (a switch for two entries, else a
 * sublist), then About, Feedback and, last, Restore defaults. A changed row goes to the module's
 * settings controller.
 */
public class SettingListLayout extends ListView implements SettingListHost {
	List preferences = new ArrayList();
	List settingItems = new ArrayList();
	ListFooterListener footerListener;
	PreferenceController controller;

	public SettingListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(PreferenceController controller, PreferenceGroup group, String[] keys) {
		this.controller = controller;
		preferences.clear();
		settingItems.clear();
		for (String key : keys) {
			ListPreference pref = group.findPreference(key);
			if (pref != null) {
				preferences.add(pref);
			}
		}
		addItem(R.string.setting_about, new AboutAction(this));
		addItem(R.string.setting_feedback, new FeedbackAction(this));
		addItem(R.string.restore_default, null);
		footerListener = new RestoreDefaultsListener(this);
		setAdapter(new SettingListAdapter(this));
		setOnItemClickListener(new SettingItemClickListener(this));
	}

	private void addItem(int titleResId, SettingAction action) {
		settingItems.add(new SettingItem(this, preferences.size(), titleResId, action));
		preferences.add(null);
	}

	static boolean isSwitchPreference(SettingListLayout layout, ListPreference pref) {
		return pref.getEntryValues().length == 2;
	}

	/**
	 * Opening one row's entries closes those of the others.
	 */
	@Override
	public void onSettingClicked(InLineSettingBase item) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != item && child instanceof InLineSettingSublist) {
				((InLineSettingSublist) child).collapse();
			}
		}
	}

	@Override
	public void onSettingChanged(ListPreference preference) {
		controller.onSettingChanged(preference);
	}

	/**
	 * Shows every row's value again, after the values were changed elsewhere.
	 */
	public void refresh() {
		((SettingListAdapter) getAdapter()).notifyDataSetChanged();
	}
}
