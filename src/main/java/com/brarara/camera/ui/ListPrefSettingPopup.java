/*
 * Popup listing a ListPreference's entries as single-choice rows. initialize fills the list and
 * checks the current value. A row click writes that position back as the preference's value index
 * and tells the listener. initialize must run before refresh or any click, since both use the
 * stored preference.
 */
package com.brarara.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brarara.camera.ListPreference;

public class ListPrefSettingPopup extends PopupLayout implements AdapterView.OnItemClickListener {
    private ListPreference preference;
    private ListPreferenceListener selectionListener;

    public ListPrefSettingPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lists the preference's entries, one checkable row each, and reports a pick to the listener.
     */
    public void initialize(ListPreference preference, ListPreferenceListener listener) {
        this.preference = preference;
        this.selectionListener = listener;
        // The content view from PopupLayout must be a ListView for this cast to succeed.
        ListView list = (ListView) this.contentView;
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<CharSequence>(getContext(),
                android.R.layout.simple_list_item_single_choice, preference.getEntries()));
        list.setOnItemClickListener(this);
        refresh();
    }

    @Override
    public void refresh() {
        String value = this.preference.getValue();
        int index = this.preference.findIndexOfValue(value);
        // A value not found among the entries leaves no row checked; the error and the
        // preference's print output are logged instead.
        if (index != -1) {
            ((ListView) this.contentView).setItemChecked(index, true);
        } else {
            Log.e("ListPrefSettingPopup", "Invalid preference value.");
            this.preference.print();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // The row position equals the entry index because the adapter was built from getEntries in
        // the same order.
        this.preference.setValueIndex(index);
        if (this.selectionListener != null) {
            this.selectionListener.onPreferenceChanged(this.preference);
        }
    }
}
