package com.brarara.camera.ui;

import android.view.View;

/**
 * Handles a click on a setting row. When the preference exists and is enabled and clickable, it
 * notifies the setting's listener and then clicks the switch view, so the row toggles the switch.
 */
class SwitchClickListener implements android.view.View.OnClickListener {
    final InLineSettingSwitch settingSwitch;

    SwitchClickListener(InLineSettingSwitch inLineSettingSwitch) {
        settingSwitch = inLineSettingSwitch;
    }

    @Override
    public void onClick(View view) {
        if (settingSwitch.preference != null && settingSwitch.preference.isEnabled()
                && settingSwitch.preference.isClickable()) {
            if (settingSwitch.listener != null)
                settingSwitch.listener.onSettingClicked(settingSwitch);
            if (settingSwitch.switchView != null)
                settingSwitch.switchView.performClick();
        }
    }
}
