/*
 * Callback that receives the new on/off state when a switch is toggled.
 */
package com.brarara.camera.ui;

public interface SwitchListener {
  public void onToggled(boolean isToggled);
}
