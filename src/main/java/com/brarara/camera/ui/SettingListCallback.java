/*
 * Contract for binding to a SettingListLayout and refreshing it.
 */
package com.brarara.camera.ui;

public interface SettingListCallback {

  public void bind(SettingListLayout listLayout);

  public void refresh();
}
