/*
 * Links a list row position to a title string resource and an optional action; the adapter and
 * click listener find items by matching position.
 */
package com.brarara.camera.ui;

class SettingItem {
  public int position;
  public int titleResId;
  public SettingAction action;
  final SettingListLayout layout;

  public SettingItem(SettingListLayout listLayout, int position, int titleResId, SettingAction action) {
    layout = listLayout;
    this.position = position;
    this.titleResId = titleResId;
    this.action = action;
  }
}
