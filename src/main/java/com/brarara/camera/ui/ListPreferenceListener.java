package com.brarara.camera.ui;

import com.brarara.camera.ListPreference;

/**
 * Callback passed the ListPreference whose value has just changed.
 */
public interface ListPreferenceListener {
    void onPreferenceChanged(ListPreference preference);
}
