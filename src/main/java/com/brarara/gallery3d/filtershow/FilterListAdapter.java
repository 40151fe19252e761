/*
 * Keeps the history of applied filter presets as a list with one selected row, newest at index 0,
 * and drives next, previous and count menu items from that selection. addFilter inserts at the
 * front unless the newest entry is the same filter with the same name. Inserting while an older
 * entry is selected first drops every entry above it, so the list behaves like an undo stack.
 * previous and next move the selection within bounds, and getView marks the selected row with a
 * check and picks each row's icon by its name or position.
 */
package com.brarara.gallery3d.filtershow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarara.gallery3d.filtershow.presets.FilterPreset;

import java.util.Vector;

public class FilterListAdapter extends ArrayAdapter {
    /**
     * Index of the active entry: 0 is the newest, getCount() - 1 the oldest.
     */
    private int selectedPosition = 0;
    /**
     * Localized labels read once in the constructor; getView compares filter names with four of
     * them, ignoring case, to choose the beauty icon.
     */
    private String labelFirst = null;
    private String labelSecond = null;
    private String labelThird = null;
    private String labelFourth = null;
    private String labelFifth = null;

    /**
     * Enabled or disabled by updateMenus; a null item is skipped.
     */
    private MenuItem nextMenu = null;
    private MenuItem previousMenu = null;
    private MenuItem countMenu = null;

    public FilterListAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        // The context must be a FilterShowActivity, or this cast throws.
        FilterShowActivity activity = (FilterShowActivity) context;
        labelFirst = context.getString(R.string.labelFirst);
        labelSecond = context.getString(R.string.labelSecond);
        labelThird = context.getString(R.string.labelThird);
        labelFourth = context.getString(R.string.labelFourth);
        labelFifth = context.getString(R.string.labelFifth);

    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        updateMenus();
        notifyDataSetChanged();
    }

    /**
     * Example: with [B, A] and B newest, adding B again under the same name changes nothing, while
     * adding C gives [C, B, A] with C selected.
     */
    public void addFilter(FilterPreset filter) {
        if (canAdd(filter)) {
            insertFilter(filter, 0);
            updateMenus();
        }
    }

    /**
     * Example: with [C, B, A] and selection 1, inserting D at 0 first trims to [B, A], then yields
     * [D, B, A] with D selected; if D duplicates B, the result is [B, A] with B selected.
     */
    public void insertFilter(FilterPreset filter, int position) {
        if (selectedPosition != 0) {
            // keep only the items from the selected position to the end of the list
            Vector<FilterPreset> filters = new Vector<FilterPreset>();
            for (int i = selectedPosition; i < getCount(); i++) {
                FilterPreset f = (FilterPreset) getItem(i);
                filters.add(f);
            }
            clear();
            for (int i = 0; i < filters.size(); i++) {
                add(filters.elementAt(i));
            }
            selectedPosition = position;
            notifyDataSetChanged();

            // The duplicate check is repeated because truncation may have dropped the entry that
            // addFilter compared against.
            if (!canAdd(filter)) {
                return;
            }
        }

        super.insert(filter, position);

        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void insert(Object item, int index) {
        // Routes adapter-level inserts through insertFilter, so they get the same truncation and
        // selection.
        insertFilter((FilterPreset) item, index);
    }

    public boolean canAdd(FilterPreset filter) {
        if (getCount() <= 0)
            return true;
        // this is the most recent added
        FilterPreset first = getFirst();

        // An entry counts as a duplicate only when isSameFilter holds and the names match ignoring
        // case.
        return !(first.isSameFilter(filter) && first.getName().equalsIgnoreCase(filter.getName()));
    }

    public boolean hasMultiple() {
        return getCount() > 1;
    }

    /**
     * On an empty list getCount() - 1 is -1, which selection 0 never equals, so this returns true.
     */
    public boolean hasNext() {
        if (selectedPosition == getCount() - 1) {
            return false;
        }
        return true;
    }

    public boolean hasPrevious() {
        if (selectedPosition == 0) {
            return false;
        }
        return true;
    }

    public void updateMenus() {
        if (nextMenu != null) {
            nextMenu.setEnabled(hasNext());
        }
        if (previousMenu != null) {
            previousMenu.setEnabled(hasPrevious());
        }
        if (countMenu != null) {
            countMenu.setEnabled(hasMultiple());
        }
    }

    /**
     * Clears the list and adds back only its last item.
     */
    public void reselectLast() {
        // After clear() the count is 0, so addFilter accepts the entry and insertFilter resets the
        // selection to 0.
        if (getCount() == 0) {
            return;
        }
        FilterPreset last = (FilterPreset) getItem(getCount() - 1);
        clear();
        addFilter(last);
        updateMenus();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView check;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.filtershow_listitem_filter, null);
        }
        FilterPreset filter = (FilterPreset) getItem(position);

        if (filter != null) {
            TextView name = (TextView) convertView.findViewById(R.id.filterOperationName);
            if (name != null) {
                name.setText(filter.getName());
            }

            check = (ImageView) convertView.findViewById(R.id.active_filter_check);
            // INVISIBLE keeps the space the check occupies, unlike GONE.
            if (position == selectedPosition) {
                check.setVisibility(View.VISIBLE);
            } else {
                check.setVisibility(View.INVISIBLE);
            }

            ImageView iconImage = (ImageView) convertView.findViewById(R.id.filterOperationImage);
            // The oldest row gets the original icon whatever its name; other rows are checked
            // against the labels before isOriginal.
            if (position == getCount() - 1) {
                iconImage.setImageResource(R.drawable.yk_active_filter_icon_original);
            } else if (filter.getName().equalsIgnoreCase(labelFourth)) {
                iconImage.setImageResource(R.drawable.yk_active_filter_icon_beauty);
            } else if (filter.getName().equalsIgnoreCase(labelSecond)) {
                iconImage.setImageResource(R.drawable.yk_active_filter_icon_beauty);
            } else if (filter.getName().equalsIgnoreCase(labelThird)) {
                iconImage.setImageResource(R.drawable.yk_active_filter_icon_beauty);
            } else if (filter.getName().equalsIgnoreCase(labelFifth)) {
                iconImage.setImageResource(R.drawable.yk_active_filter_icon_beauty);
            } else if (filter.isOriginal()) {
                iconImage.setImageResource(R.drawable.yk_active_filter_icon_original);
            } else {
                iconImage.setImageResource(R.drawable.yk_active_filter_icon_filters);
            }

        }
        return convertView;
    }

    public FilterPreset getFirst() {
        if (getCount() == 0)
            return null;
        else
            return (FilterPreset) getItem(0);
    }

    /**
     * Moves toward newer entries and is clamped at 0, so calling it at 0 returns 0.
     */
    public int previous() {
        selectedPosition--;
        if (selectedPosition < 0) {
            selectedPosition = 0;
        }
        notifyDataSetChanged();
        updateMenus();

        return selectedPosition;
    }

    /**
     * Moves toward older entries and is clamped at the last index; on an empty list this sets the
     * selection to -1.
     */
    public int next() {
        selectedPosition++;
        if (selectedPosition >= getCount()) {
            selectedPosition = getCount() - 1;
        }
        notifyDataSetChanged();
        updateMenus();

        return selectedPosition;
    }

}
