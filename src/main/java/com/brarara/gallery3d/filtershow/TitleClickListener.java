/*
 * Opens the search panel for a tapped label. The label becomes activeDecorLabel, and its text
 * seeds the search input. The suggestion adapter is refilled from getPositionList, and the
 * decoration layout stays hidden until a submit shows it again.
 */
package com.brarara.gallery3d.filtershow;

import android.view.View;
import android.widget.TextView;

class TitleClickListener implements View.OnClickListener {
    final FilterShowActivity activity;

    TitleClickListener(FilterShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View src) {
        TextView tv = (TextView) src;
        activity.activeDecorLabel = tv;
        activity.searchPanel.setVisibility(View.VISIBLE);
        activity.searchInput.setText(tv.getText());
        activity.searchAdapter.clear();
        activity.searchAdapter.addAll(activity.getPositionList());
        activity.searchList.setAdapter(activity.searchAdapter);

        activity.activeDecorLayout.setVisibility(View.INVISIBLE);
    }
}
