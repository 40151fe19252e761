package com.brarara.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarara.camera.ListPreference;
import com.brarara.camera.R;

/**
 * One row of the settings list, bound to a preference (or to none for information rows). index is
 * the position of the preference's value among its entry values.
 */
public class InLineSettingBase extends LinearLayout {
	protected ListPreference preference;
	protected int index;
	protected String overrideValue;
	protected SettingListHost listener;

	public InLineSettingBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPreference(ListPreference pref) {
		preference = pref;
		if (pref != null) {
			index = pref.findIndexOfValue(pref.getValue());
		}
		updateFromPreference(pref);
		if (pref != null) {
			syncSwitchState();
		}
	}

	public void setHost(SettingListHost host) {
		listener = host;
	}

	protected void setSummary(String summary) {
	}

	protected void reset() {
	}

	/**
	 * Shows the preference's title in the row's title view.
	 */
	protected void updateFromPreference(ListPreference pref) {
		TextView title = (TextView) findViewById(R.id.title);
		if (title != null && pref != null) {
			title.setText(pref.getTitle());
		}
	}

	protected void syncSwitchState() {
	}

	/**
	 * Stores the entry at newIndex as the preference's value and tells the list.
	 */
	protected void changeIndex(int newIndex) {
		index = newIndex;
		preference.setValueIndex(newIndex);
		updateFromPreference(preference);
		if (listener != null) {
			listener.onSettingChanged(preference);
		}
	}
}
