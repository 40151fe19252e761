/*
 * A settings row that shows a stored summary instead of the preference's value.
 */
package com.brarara.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brarara.camera.ListPreference;
import com.brarara.camera.R;

public class InLineSettingInfo extends InLineSettingBase {

    private String mSummary;

    public InLineSettingInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void reset() {
    }

    @Override
    protected void updateFromPreference(ListPreference pref) {
        ((TextView) findViewById(R.id.text)).setText(mSummary);
    }

    /**
     * Only stores the text; it appears at the next updateFromPreference call.
     */
    @Override
    protected void setSummary(String summary) {
        mSummary = summary;
    }

}
