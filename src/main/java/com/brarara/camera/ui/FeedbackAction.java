/*
 * Setting action that opens the FeedbackAgent library's feedback screen using the list layout's
 * context.
 */
package com.brarara.camera.ui;

import com.umeng.fb.FeedbackAgent;

class FeedbackAction implements SettingAction {
  final SettingListLayout layout;

  FeedbackAction(SettingListLayout listLayout) {
    layout = listLayout;
  }

  @Override
  public void perform() {
    (new FeedbackAgent(layout.getContext())).startFeedbackActivity();
  }
}
