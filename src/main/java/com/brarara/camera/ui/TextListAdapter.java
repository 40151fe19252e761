/*
 * Adapter that shows a list of strings as text rows, inflating each row once and reusing its
 * TextViewHolder from the view tag.
 */
package com.brarara.camera.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarara.camera.R;

import java.util.List;

public class TextListAdapter extends BaseAdapter {
  /**
   * No constructor sets these fields; getCount and getView need both to be non-null before the
   * list is shown.
   */
  Context context;
  List items;

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TextViewHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.gy_new_special_picture_from_storage_dialog_list_item,
          null);
      holder = new TextViewHolder(this);
      holder.title = (TextView) convertView.findViewById(R.id.bucketName);
      convertView.setTag(holder);
    } else {
      holder = (TextViewHolder) convertView.getTag();
    }
    // Each non-null item must be a CharSequence; a null item leaves the row's text as it was.
    if (items.get(position) != null) {
      holder.title.setText((CharSequence) (items.get(position)));
    }
    return convertView;
  }
}
