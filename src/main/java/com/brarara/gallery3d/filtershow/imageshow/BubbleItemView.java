/*
 * Draws a square entry with a drawable icon in place of a filter thumbnail, then lets the parent
 * draw its frame and name on top. The icon depends on the selection state, and the index is only
 * stored for callers to read.
 */
package com.brarara.gallery3d.filtershow.imageshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A speech-bubble entry: it shows its bubble icon (the selected icon while selected) and opens
 * the bubble with its index.
 */
public class BubbleItemView extends FilterItemView {
    private int iconResource;
    private int selectedIconResource;
    private boolean drawFrame = true;
    private boolean drawText = true;
    private int bubbleIndex;

    public BubbleItemView(Context context) {
        super(context);
    }

    public void setIconResource(int resource) {
        iconResource = resource;
    }

    public void setSelectedIconResource(int resource) {
        selectedIconResource = resource;
    }

    public void setDrawFrame(boolean draw) {
        drawFrame = draw;
    }

    public void setDrawText(boolean draw) {
        drawText = draw;
    }

    public void setBubbleIndex(int index) {
        bubbleIndex = index;
    }

    public int getBubbleIndex() {
        return bubbleIndex;
    }

    /**
     * With no thumbnail, the parent's onDraw skips the image and draws only the frame while
     * selected and the name when a filter is set.
     */
    @Override
    protected Bitmap getThumbnail() {
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square, with no extra row for a name.
        setMeasuredDimension(side(), side());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A resource of 0 means none was set, so no icon is drawn.
        int resource = isSelected() ? selectedIconResource : iconResource;
        if (resource != 0) {
            Drawable icon = getResources().getDrawable(resource);
            // At density 2 the side is 128 pixels, so the icon is inset 16 and drawn 96 wide.
            int inset = side() / 8;
            icon.setBounds(new Rect(inset, inset, side() - inset, side() - inset));
            icon.draw(canvas);
        }
        // The parent draws the frame and the name in one call, so either flag enables both.
        if (drawFrame || drawText) {
            super.onDraw(canvas);
        }
    }
}
