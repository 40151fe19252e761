/*
 * A single command run when its setting row is clicked.
 */
package com.brarara.camera.ui;

interface SettingAction {
  public void perform();
}
