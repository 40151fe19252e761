/*
 * An ArrayAdapter built from a layout, text view id and list that only keeps a reference to the
 * owning activity.
 */
package com.brarara.gallery3d.filtershow;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

class FilterArrayAdapter extends ArrayAdapter {
    final FilterShowActivity activity;

    public FilterArrayAdapter(FilterShowActivity activity, Context context, int resource, int textViewResourceId,
                              List objects) {
        super(context, resource, textViewResourceId, objects);
        this.activity = activity;
    }

}
