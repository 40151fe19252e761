/*
 * Base for overlay elements: it holds a rectangle set by setBounds, a visibility flag and the
 * RenderOverlay it draws into. draw forwards to the subclass's onDraw only while visible, and
 * setVisible asks the overlay to update, which does nothing until setOverlay has been called.
 * Touch handling and isActive both default to false.
 */
package com.brarara.camera.ui;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class AbstractOverlayElement
  implements OverlayElement
{
  protected int bottom;
  protected RenderOverlay overlay;
  protected int right;
  protected boolean visible;
  protected int top;
  protected int left;

  public void setBounds(int left, int top, int right, int bottom)
  {
    this.left = left;
    this.right = right;
    this.top = top;
    this.bottom = bottom;
  }
  public abstract void onDraw(Canvas canvas);

  @Override
  public void setOverlay(RenderOverlay overlay)
  {
    this.overlay = overlay;
  }

  public void setVisible(boolean visible)
  {
    this.visible  = visible;
    invalidateOverlay();
  }

  public boolean isVisible() {
    return this.visible;
  }

  @Override
  public boolean onTouch(MotionEvent evt) {
    return false;
  }

  @Override
  public void draw(Canvas canvas)
  {
    if (visible)
    onDraw(canvas);
  }

  @Override
  public boolean isActive()
  {
    return false;
  }

  public int getWidth()
  {
    // Width and height are plain differences, so bounds with right below left or bottom above top
    // give a negative value.
    return this.right - this.left;
  }

  public int getHeight()
  {
    return this.bottom - this.top;
  }

  protected void invalidateOverlay() {
    if (this.overlay == null) {
      return;
    }
    this.overlay.update();
  }
}
