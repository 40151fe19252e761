/*
 * Setting row that shows a two-entry list preference as an on/off switch. Inflation wires the
 * switch's checked listener and the row's click listener. setPreference adds a spoken description
 * to the switch, and syncSwitchState treats entry index 1 as checked. The row's enabled state is
 * copied onto the switch, and accessibility events carry the preference title.
 */
package com.brarara.camera.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.brarara.camera.ListPreference;
import com.brarara.camera.R;

public class InLineSettingSwitch extends InLineSettingBase {
    Switch switchView;
    CompoundButton.OnCheckedChangeListener checkListener = new SwitchCheckListener(this);
    private View.OnClickListener clickListener = new SwitchClickListener(this);

    public InLineSettingSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // The row fills the event itself and returns true, so child views such as the switch add
        // nothing of their own to it.
        onPopulateAccessibilityEvent(event);
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        switchView = (Switch) findViewById(R.id.switchWidget);
        switchView.setOnCheckedChangeListener(checkListener);
        super.setOnClickListener(clickListener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The switch is found only in onFinishInflate, so calls made before that update the row
        // alone.
        if (switchView != null) {
            switchView.setEnabled(enabled);
        }
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        event.getText().add(preference.getTitle());
    }

    @Override
    public void setPreference(ListPreference pref) {
        super.setPreference(pref);
        // Set the a11y content description on view.
        Resources res = getContext().getResources();
        switchView.setContentDescription(
                res.getString(R.string.on_variable_voice, preference.getTitle()));
    }

    @Override
    protected void syncSwitchState() {
        // The listener is detached while the checked state is set from the preference, so this
        // sync does not fire checkListener as if the user had toggled it. It is attached again at
        // the end.
        switchView.setOnCheckedChangeListener(null);
        overrideValue = preference.getOverrideValue();
        if (overrideValue == null) {
            switchView.setChecked(index == 1);
        } else {
            int index = preference.findIndexOfValue(overrideValue);
            switchView.setChecked(index == 1);
        }
        this.setEnabled(preference.isEnabled());
        switchView.setOnCheckedChangeListener(checkListener);
    }
}
