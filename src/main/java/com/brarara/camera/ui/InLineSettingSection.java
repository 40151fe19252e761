/*
 * A settings section that lists a ListPreference's choices in a ListView and marks the current
 * one. onFinishInflate finds the list and registers itself as its click handler; setPreference
 * must be called before any click or updateCheckmarks. A click stores the chosen index, refreshes
 * the check icons and notifies the SettingChangeListener if one is set.
 */
package com.brarara.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brarara.camera.ListPreference;
import com.brarara.camera.R;

public class InLineSettingSection extends LinearLayout implements AdapterView.OnItemClickListener {
    private static final String TAG = "InLineSettingSection";

    protected ListView list;
    private ListPreference preference;
    private SettingChangeListener listener;

    public InLineSettingSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only visible rows exist as children, so child i is adapter position
     * getFirstVisiblePosition() + i. Example: first visible 3, value index 5 puts the yellow check
     * on child 2. A value missing from the entries is reloaded and no icons change.
     */
    public void updateCheckmarks() {
        int index = preference.findIndexOfValue(preference.getValue());
        if (index == -1) {
            Log.e(TAG, "Invalid preference value.");
            preference.reloadValue(); // Restore the stored value
            return;
        }
        if (list.getChildCount() > 0 ) {
        	for (int i = 0; i < list.getChildCount(); i++) {
        		View view = list.getChildAt(i);
        		if(view != null ) {
        			if (index == list.getFirstVisiblePosition() + i) {
        				((ImageView) view.findViewById(R.id.item)).setImageResource(R.drawable.btn_category_check_yellow);
        			} else {
        				((ImageView) view.findViewById(R.id.item)).setImageResource(R.drawable.btn_category_normal);
        			}
        		}
        	}
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        list = (ListView) findViewById(R.id.setting_section_list);
        list.setOnItemClickListener(this);
    }

    public void setPreference(ListPreference preference, SettingChangeListener listener) {
        this.preference = preference;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        // The value is stored before updateCheckmarks so the new choice is the one marked.
        preference.setValueIndex(pos);
        updateCheckmarks();
        if( listener != null )
        	listener.onSettingChanged(preference);
    }
}
