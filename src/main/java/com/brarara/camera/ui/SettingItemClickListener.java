package com.brarara.camera.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Only a click on the last preference row reaches the footer listener; other rows are ignored
 * here.
 */
class SettingItemClickListener implements AdapterView.OnItemClickListener {
  final SettingListLayout layout;

  SettingItemClickListener(SettingListLayout listLayout) {
    layout = listLayout;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // item index == count - 1 : the last item
    if (position == layout.preferences.size() - 1) {
      if (layout.footerListener != null) {
        layout.footerListener.onFooterClick();
      }
    }
  }
}
