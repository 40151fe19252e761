package com.brarara.camera.ui;

import com.umeng.fb.c_2;

/**
 * Setting action run with the context of the owning settings list.
 */
class FeedbackAction implements SettingAction {
  final SettingListLayout layout;

  FeedbackAction(SettingListLayout listLayout) {
    layout = listLayout;
  }

  @Override
  public void perform() {
    (new c_2(layout.getContext())).e();
  }
}
