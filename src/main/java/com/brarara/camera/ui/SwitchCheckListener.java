package com.brarara.camera.ui;

import android.widget.CompoundButton;

/**
 * Maps the switch's checked state to the setting's index through changeIndex: 1 when on and 0 when
 * off.
 */
class SwitchCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final InLineSettingSwitch settingSwitch;

    SwitchCheckListener(InLineSettingSwitch inLineSettingSwitch) {
        settingSwitch = inLineSettingSwitch;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        settingSwitch.changeIndex(isChecked ? 1 : 0);
    }
}
