package com.brarara.camera.ui;

/**
 * Callback that receives the new index when it changes.
 */
public abstract interface PositionListener
{
  public abstract void onIndexChanged(int index);
}
