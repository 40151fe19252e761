/*
 * Wraps the tool panel's top row for the controller. goBack hands control back to
 * BeautyToolController.refreshPanel, and setTitle and selectItem look up views inside the stored
 * top panel.
 */
package com.brarara.gallery3d.filtershow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The tool panel's top row: its title, the selected tool, and going back to the panel.
 */
class ToolbarView {
    final BeautyToolController owner;
    private final View topPanel;

    ToolbarView(BeautyToolController owner, Context context, View topPanel, View doneButton, View backButton,
            View applyButton) {
        this.owner = owner;
        this.topPanel = topPanel;
    }

    void goBack() {
        owner.refreshPanel();
    }

    void setTitle(String title) {
        TextView titleView = findText(topPanel);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Only sets the found item selected; a missing id does nothing, and no earlier selection is
     * cleared here.
     */
    void selectItem(int id) {
        View item = topPanel.findViewById(id);
        if (item != null) {
            item.setSelected(true);
        }
    }

    /**
     * Depth-first search in child order; the panel itself counts, and the first TextView found
     * receives the title.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
