/*
 * Dialog button listener that dismisses the clicked dialog, whichever button was pressed, and
 * leaves the activity and session untouched.
 */
package com.valrafen;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final AentralityActivity activity;
    DismissClickListener(AentralityActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
