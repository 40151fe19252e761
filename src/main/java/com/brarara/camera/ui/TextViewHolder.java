/*
 * Holds a text row's title view together with the adapter that made it.
 */
package com.brarara.camera.ui;

import android.widget.TextView;

class TextViewHolder {
  TextView title;
  final TextListAdapter adapter;
  TextViewHolder(TextListAdapter listAdapter) {
    adapter = listAdapter;
  }
}
