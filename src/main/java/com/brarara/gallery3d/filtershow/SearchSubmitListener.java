/*
 * Submits the search text: hides the search panel, shows the decoration layout labelled with the
 * text, and stores it via savePosition.
 */
package com.brarara.gallery3d.filtershow;

import android.view.View;

class SearchSubmitListener implements View.OnClickListener {
    final FilterShowActivity activity;

    SearchSubmitListener(FilterShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View src) {
        String filterTitle = activity.searchInput.getText().toString();
        activity.searchPanel.setVisibility(View.GONE);
        activity.activeDecorLayout.setVisibility(View.VISIBLE);
        activity.activeDecorLabel.setText(filterTitle);

        // The label has already been updated when blank text or the hint text, compared ignoring
        // case, is rejected here.
        if (filterTitle.trim().isEmpty() || filterTitle.trim().equalsIgnoreCase(activity.getString(R.string.hint_search))) {
            return;
        }

        activity.savePosition(filterTitle);
    }
}
