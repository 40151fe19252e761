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
    // 1.0 maps to drawable alpha 255.
    setAlpha(1.0F);
    this.enabled = true;
    setDefaultAlpha(this.alpha);
    this.lastX = -1.0F;
    this.x = -1.0F;
  }

  public float getDefaultAlpha()
  {
    return defaultAlpha;
  }

  public void setAlpha(float f) {
    this.alpha = f;
    // Example: 0.3 gives (int) 76.5, which is 76.
    this.drawable.setAlpha((int)(255.0F * f));
  }

  public void setPosition(float f, float f1)
  {
    this.x = f;
    this.y = f1;
  }

  public void setDrawableResource(Context context, int id)
  {
    // mutate() keeps the alpha change from affecting other drawables that share this resource's
    // state.
    Drawable drawable = context.getResources().getDrawable(id).mutate();
    // The same bounds and alpha are carried over, so the swap changes only the image.
    drawable.setBounds(this.drawable.getBounds());
    this.drawable = drawable;
    setAlpha(alpha);
  }

  public void addChild(DrawableSprite drawablesprite)
  {
    if (children == null) {
        children = new ArrayList<>();
    }
    children.add(drawablesprite);
  }

  public void setListener(SpriteListener spritelistener)
  {
    listener = spritelistener;
  }

  public void setEnabled(boolean flag)
  {
    enabled = flag;
    // autoAlpha is true by default, so disabled sprites drop to 0.3.
    if (autoAlpha) {
        if (enabled)
          setAlpha(1.0F);
         else
            setAlpha(0.3F);
    }
  }

  public void setDefaultAlpha(float f) {
    defaultAlpha = f;
  }
}
