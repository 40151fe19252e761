package com.brarara.util;

import android.view.View;

/** A tap on MessageHelper's popup closes it and hands its scene to the callback. */
class PopupClickListener implements View.OnClickListener {
    final MessageHelper owner;

    PopupClickListener(MessageHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onPopupClicked();
    }
}
