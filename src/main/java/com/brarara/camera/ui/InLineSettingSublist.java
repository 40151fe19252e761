package com.brarara.camera.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brarara.camera.ListPreference;
import com.brarara.camera.R;

/**
 * Row showing a preference's title and current entry; a click opens the list of its entries below
 * the row (the storage row opens StoragePosition instead) and a second click closes it.
 */
public class InLineSettingSublist extends InLineSettingBase {
	boolean expanded;
	private SettingSublistLayout sublist;

	public InLineSettingSublist(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		sublist = (SettingSublistLayout) findViewById(R.id.sublist);
		findViewById(R.id.setting_row).setOnClickListener(new SublistClickListener(this));
	}

	@Override
	protected void updateFromPreference(ListPreference pref) {
		super.updateFromPreference(pref);
		if (pref != null) {
			// a preference without entries (the storage path) shows its value
			((TextView) findViewById(R.id.current_setting)).setText(index >= 0 ? pref.getEntries()[index] : pref.getValue());
		}
	}

	@Override
	public void setPreference(ListPreference pref) {
		super.setPreference(pref);
		collapse();
	}

	void expand() {
		if (listener != null) {
			listener.onSettingClicked(this);
		}
		if ("pref_camera_storage_key".equals(preference.getKey())) {
			getContext().startActivity(new Intent(getContext(), StoragePosition.class));
			return;
		}
		expanded = true;
		sublist.setPreference(this, preference);
		sublist.setVisibility(View.VISIBLE);
	}

	void collapse() {
		expanded = false;
		sublist.setVisibility(View.GONE);
	}

	void onEntryChosen(int position) {
		changeIndex(position);
		collapse();
	}
}
