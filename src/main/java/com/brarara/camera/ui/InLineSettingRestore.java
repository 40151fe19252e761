/*
 * A settings row that always shows the restore_default label: updateFromPreference ignores the
 * preference and sets R.id.text from resources, and reset has nothing to clear.
 */
package com.brarara.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brarara.camera.ListPreference;
import com.brarara.camera.R;

public class InLineSettingRestore extends InLineSettingBase {

	public InLineSettingRestore(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void reset() {
	}

	@Override
	protected void updateFromPreference(ListPreference pref) {
		TextView tv = (TextView) findViewById(R.id.text);
		tv.setText(getContext().getString(R.string.restore_default));
	}

}
