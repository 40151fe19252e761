/*
 * Copies the title text of a tapped list row into the activity's search input, filling the box
 * without submitting it.
 */
package com.brarara.gallery3d.filtershow;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class FilterItemClickListener implements AdapterView.OnItemClickListener {
    final FilterShowActivity activity;

    FilterItemClickListener(FilterShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        TextView filterTitle = (TextView) view.findViewById(R.id.list_item_title);
        activity.searchInput.setText(filterTitle.getText());
    }
}
