/*
 * Wraps a Drawable with an alpha, a position, an enabled flag and optional children and listener.
 * Alpha from 0 to 1 is pushed to the drawable as 0 to 255. setDrawableResource swaps the drawable
 * but keeps its bounds and current alpha. With autoAlpha on, setEnabled dims a disabled sprite to
 * 0.3.
 */
package com.brarara.camera.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class DrawableSprite
{
  private float alpha;
  private boolean autoAlpha=true;
  private List<DrawableSprite> children;
  private float defaultAlpha;
  private Drawable drawable;
  private boolean enabled;
  private float lastX;
  private SpriteListener listener;
  private float x;
  private float y;
  private int index;
  public DrawableSprite(Drawable drawable, int index)
  {
    this.drawable = drawable;
    this.index = index;
    setAlpha(1.0F);
    this.enabled = true;
    setDefaultAlpha(this.alpha);
    // x and lastX start at -1, while y stays 0 until setPosition.
    this.lastX = -1.0F;
    this.x = -1.0F;
  }

  public float getDefaultAlpha()
  {
    return defaultAlpha;
  }

  public void setAlpha(float alpha) {
    this.alpha = alpha;
    // For example 0.3 gives (int) 76.5 = 76.
    this.drawable.setAlpha((int)(255.0F * alpha));
  }

  public void setPosition(float x, float y)
  {
    this.x = x;
    this.y = y;
  }

  public void setDrawableResource(Context context, int id)
  {
    // mutate gives this sprite its own drawable state, so its alpha does not change other users of
    // the same resource.
    Drawable drawable = context.getResources().getDrawable(id).mutate();
    drawable.setBounds(this.drawable.getBounds());
    this.drawable = drawable;
    setAlpha(alpha);
  }

  public void addChild(DrawableSprite child)
  {
    if (children == null) {
        children = new ArrayList<>();
    }
    children.add(child);
  }

  public void setListener(SpriteListener listener)
  {
    this.listener = listener;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
    if (autoAlpha) {
        if (enabled)
          setAlpha(1.0F);
         else
            setAlpha(0.3F);
    }
  }

  public void setDefaultAlpha(float alpha) {
    defaultAlpha = alpha;
  }
}
