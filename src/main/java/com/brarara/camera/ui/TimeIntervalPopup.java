package com.brarara.camera.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brarara.camera.IconListPreference;

/**
 * Popup for an interval preference: a switch turns it on or off, and two number pickers choose the
 * value when it is on.
 */
public class TimeIntervalPopup extends PopupLayout {
    private NumberPicker firstPicker, secondPicker;
    private IconListPreference preference;
    private View timerView;
    private Switch enableSwitch;
    private TextView intervalText;
    private final String[] intervalEntries, intervalValues;

    public TimeIntervalPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        intervalEntries = res.getStringArray(2131296261);
        intervalValues = res.getStringArray(2131296260);
    }

    @Override
    public void refresh() {
    }

    /**
     * Copies the stored preference into the controls. An unknown value is logged and throws
     * IllegalArgumentException.
     */
    private void applyPreferenceValue() {
        int value = preference.findIndexOfValue(preference.getValue());
        if (value == -1) {
            Log.e("TimeIntervalPopup", "Invalid preference value.");
            preference.print();
            throw new IllegalArgumentException();
        }
        if (value == 0) {
            enableSwitch.setChecked(false);
            applyMode(false);
        } else {
            enableSwitch.setChecked(true);
            applyMode(true);
            // Index 0 means off; the rest is split across the two pickers.
            int base = secondPicker.getMaxValue() + 1;
            int first = (value - 1) / base;
            int second = ((value - 1) % base);
            firstPicker.setValue(first);
            secondPicker.setValue(second);
        }

    }

    /**
     * Enabled shows the pickers and hides the text; disabled does the reverse.
     */
    protected void applyMode(boolean enabled) {
        intervalText.setVisibility(enabled ? View.GONE : View.VISIBLE);
        timerView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only a hidden-to-visible change reloads the preference, and it does so before the view
        // is shown.
        if (visibility == View.VISIBLE && getVisibility() != View.VISIBLE) {
            applyPreferenceValue();
        }
        super.setVisibility(visibility);
    }
}
