package com.valrafen;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final TencentShareActivity activity;

    CloseClickListener(TencentShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
