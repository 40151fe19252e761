package com.brarara.camera.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row with a setting item runs its action; a click on the last row reaches the footer listener.
 */
class SettingItemClickListener implements AdapterView.OnItemClickListener {
  final SettingListLayout layout;

  SettingItemClickListener(SettingListLayout listLayout) {
    layout = listLayout;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    for (int i = 0; i < layout.settingItems.size(); i++) {
      SettingItem item = (SettingItem) layout.settingItems.get(i);
      if (item.position == position && item.action != null) {
        item.action.perform();
      }
    }
    // item index == count - 1 : the last item
    if (position == layout.preferences.size() - 1) {
      if (layout.footerListener != null) {
        layout.footerListener.onFooterClick();
      }
    }
  }
}
