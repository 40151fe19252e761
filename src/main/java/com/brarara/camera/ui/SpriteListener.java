package com.brarara.camera.ui;

/**
 * Empty interface that DrawableSprite stores through setListener.
 */
public interface SpriteListener
{

}
