/*
 * Popup that edits a self-timer interval preference with an on/off switch and two number pickers.
 * Showing the popup loads the preference into the controls through setVisibility. Later switch and
 * picker changes reach updatePreference through their listeners, and it writes the combined index
 * back and notifies the ListPreferenceListener. initialize must be called before the popup is
 * first shown, because loading reads the preference.
 */
package com.brarara.camera.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.brarara.camera.IconListPreference;
import com.brarara.camera.R;

public class TimeIntervalPopup extends PopupLayout {
    private NumberPicker firstPicker, secondPicker;
    private IconListPreference preference;
    private View timerView;
    private Switch enableSwitch;
    private TextView intervalText;
    /**
     * Read once from resources; their lengths fix the picker ranges and so the index arithmetic.
     */
    private final String[] intervalEntries, intervalValues;
    private ListPreferenceListener listener;

    public TimeIntervalPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        intervalEntries = res.getStringArray(R.array.self_timer_interval_entries);
        intervalValues = res.getStringArray(R.array.self_timer_interval_values);
    }

    /**
     * The first picker shows the interval values and the second the units; the preference's
     * index is 0 for off, else 1 + first * units + second.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstPicker = (NumberPicker) findViewById(R.id.interval_first);
        firstPicker.setMinValue(0);
        firstPicker.setMaxValue(intervalValues.length - 1);
        firstPicker.setDisplayedValues(intervalValues);
        firstPicker.setOnValueChangedListener(new IntervalPickerListener(this));
        secondPicker = (NumberPicker) findViewById(R.id.interval_second);
        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(intervalEntries.length - 1);
        secondPicker.setDisplayedValues(intervalEntries);
        secondPicker.setOnValueChangedListener(new IntervalPickerListener(this));
        timerView = findViewById(R.id.interval_pickers);
        intervalText = (TextView) findViewById(R.id.interval_off_text);
        enableSwitch = (Switch) findViewById(R.id.interval_switch);
        enableSwitch.setOnCheckedChangeListener(new IntervalSwitchListener(this));
    }

    public void initialize(IconListPreference preference, ListPreferenceListener listener) {
        this.preference = preference;
        this.listener = listener;
    }

    /**
     * Stores what the switch and pickers show. Ignored while hidden, when the controls are being
     * set from the preference.
     */
    void updatePreference() {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        boolean enabled = enableSwitch.isChecked();
        int index = 0;
        if (enabled) {
            // For example, with 3 units, first 2 and second 1 give 1 + 2*3 + 1 = 8.
            index = 1 + firstPicker.getValue() * (secondPicker.getMaxValue() + 1) + secondPicker.getValue();
        }
        applyMode(enabled);
        // The computed index is used as is, so the preference needs an entry for every picker
        // combination plus the off entry at 0.
        preference.setValueIndex(index);
        if (listener != null) {
            listener.onPreferenceChanged(preference);
        }
    }

    @Override
    public void refresh() {
    }

    private void applyPreferenceValue() {
        // The stored value must match one of the preference's entries; an unknown value is logged,
        // printed and rejected with an exception.
        int value = preference.findIndexOfValue(preference.getValue());
        if (value == -1) {
            Log.e("TimeIntervalPopup", "Invalid preference value.");
            preference.print();
            throw new IllegalArgumentException();
        }
        if (value == 0) {
            // This runs while the popup is still hidden, which is what lets updatePreference skip
            // the changes made here.
            enableSwitch.setChecked(false);
            applyMode(false);
        } else {
            enableSwitch.setChecked(true);
            applyMode(true);
            // Index 0 means off; the rest is split across the two pickers.
            int base = secondPicker.getMaxValue() + 1;
            // For example, with 3 units, index 8 gives first (8-1)/3 = 2 and second 7%3 = 1, the
            // inverse of updatePreference.
            int first = (value - 1) / base;
            int second = ((value - 1) % base);
            firstPicker.setValue(first);
            secondPicker.setValue(second);
        }

    }

    protected void applyMode(boolean enabled) {
        // Off shows only the text; on shows only the pickers.
        intervalText.setVisibility(enabled ? View.GONE : View.VISIBLE);
        timerView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only a hidden-to-visible change reloads, so repeated VISIBLE calls keep the user's
        // picks. Loading comes before super, so the controls are set while updates are still
        // ignored.
        if (visibility == View.VISIBLE && getVisibility() != View.VISIBLE) {
            applyPreferenceValue();
        }
        super.setVisibility(visibility);
    }
}
