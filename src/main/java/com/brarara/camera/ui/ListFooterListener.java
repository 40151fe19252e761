/*
 * Callback run when the last row of a setting list is clicked.
 */
package com.brarara.camera.ui;

public interface ListFooterListener {
  public void onFooterClick();
}
