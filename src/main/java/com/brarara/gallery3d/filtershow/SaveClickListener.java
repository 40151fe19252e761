/*
 * Calls the activity's returnResult on click; an OutOfMemoryError is logged and shown as a short
 * memory-error toast, while other errors pass through.
 */
package com.brarara.gallery3d.filtershow;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

class SaveClickListener implements View.OnClickListener {
    final FilterShowActivity activity;

    SaveClickListener(FilterShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.returnResult();
        } catch (OutOfMemoryError e) {
            Log.e("FilterShowActivity",
                    (new StringBuilder()).append("Error happened in saveImage. ").append(e.toString()).toString());
            Toast.makeText(activity, activity.getString(R.string.memory_error), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
