/*
 * Draws the icon shifted up by half the title height (text size plus padding), then writes the
 * content description in white, centred, near the bottom; the static size and padding apply to
 * every instance.
 */
package com.brarara.gallery3d.filtershow.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button with its description written as a title under the icon.
 */
public class ImageButtonTitle extends ImageButton {
    private static int textSize = 20;
    private static int textPadding = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageButtonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setTextSize(int size) {
        textSize = size;
    }

    public static void setTextPadding(int padding) {
        textPadding = padding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Example: with size 20 and padding 6, the icon moves up 13 px to leave room for the
        // title.
        canvas.translate(0, -(textSize + textPadding) / 2f);
        super.onDraw(canvas);
        canvas.restore();
        CharSequence title = getContentDescription();
        if (title != null) {
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // drawText takes this as the baseline, so the text sits textPadding above the bottom
            // edge.
            canvas.drawText(title.toString(), getWidth() / 2f, getHeight() - textPadding, paint);
        }
    }
}
