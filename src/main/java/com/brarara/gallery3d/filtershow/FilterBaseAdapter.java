/*
 * Adapter that shows FilterBase items as rows of the gallery list item layout, writing each item's
 * name and identity into two text views.
 */
package com.brarara.gallery3d.filtershow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brarara.gallery3d.filtershow.filters.FilterBase;

public class FilterBaseAdapter extends ArrayAdapter {

	public FilterBaseAdapter(Context context, int resource) {
		super(context,resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when no recycled view is passed; a reused row keeps its old texts
		// if its item is null.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.filtershow_gallery_list_item, null);
		}
		FilterBase material = (FilterBase) getItem(position);
		if (material != null) {
			TextView name = (TextView) convertView.findViewById(R.id.itemsFilterName);
			name.setText(material.getName());
			TextView identity = (TextView) convertView.findViewById(R.id.itemsItentity);
			// Appending an empty string turns the identity into its text form, whatever its type.
			identity.setText(material.getIdentity()+"");
		}
		return convertView;
	}

}
