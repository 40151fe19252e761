package com.brarara.camera.ui;

import android.view.View;

/**
 * Toggles the sublist. A click expands it only when it is collapsed and its preference exists and
 * is enabled; any other click collapses it.
 */
class SublistClickListener implements View.OnClickListener {
    final InLineSettingSublist sublist;

    SublistClickListener(InLineSettingSublist sublist) {
        this.sublist = sublist;
    }

    @Override
    public void onClick(View view) {
        if (!sublist.expanded && sublist.preference != null && sublist.preference.isEnabled())
            sublist.expand();
        else
            sublist.collapse();
    }
}
