/*
 * Click listener that opens MoreActivity from the account screen with custom slide animations.
 */
package com.valrafen;

import android.content.Intent;
import android.view.View;

class OpenMoreListener implements View.OnClickListener {

    final AentralityActivity activity;

    OpenMoreListener(AentralityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        i.setClass(activity, MoreActivity.class);
        activity.startActivity(i);
        // overridePendingTransition must come right after startActivity to apply to that
        // transition.
        activity.overridePendingTransition(R.anim.more_slide_in, R.anim.more_slide_out);
    }

}
