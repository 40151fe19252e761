/*
 * Setting action that opens CameraAboutActivity, starting it from the context of the list layout
 * it was built with.
 */
package com.brarara.camera.ui;

import android.content.Intent;

import com.brarara.camera.CameraAboutActivity;

class AboutAction implements SettingAction {
  final SettingListLayout layout;

  AboutAction(SettingListLayout listLayout) {
    layout = listLayout;
  }

  @Override
  public void perform() {
    Intent intent = new Intent();
    intent.setClass(layout.getContext(), CameraAboutActivity.class);
    layout.getContext().startActivity(intent);
  }
}
