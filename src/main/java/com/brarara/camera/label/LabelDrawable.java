/*
 * Draws one line of white, anti-aliased text centred in its bounds. The text is sized at 15sp and
 * measured once, so layouts can use its intrinsic size.
 */
package com.brarara.camera.label;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class LabelDrawable extends Drawable {
    private CharSequence text;
    private Paint paint;
    private int textWidth;
    private int textHeight;

    public LabelDrawable(Resources resource, CharSequence text) {
        this.text = text;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(Color.WHITE);
        this.paint.setTextAlign(Align.CENTER);
        // 15sp becomes pixels through the display metrics, e.g. 30px where the scaled density is
        // 2.
        this.paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15.0f, resource.getDisplayMetrics()));
        // Rounds the measured width to the nearest pixel: 42.6 gives 43.
        this.textWidth = (int) (this.paint.measureText(this.text, 0, this.text.length()) + 0.5d);
        // With a null argument this returns the font's recommended line spacing, which is used as
        // the height.
        this.textHeight = this.paint.getFontMetricsInt(null);
    }

    public int getIntrinsicWidth() {
        return this.textWidth;
    }

    public int getIntrinsicHeight() {
        return this.textHeight;
    }

    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The y argument is the baseline, so it goes half the glyphs' height below the vertical
        // centre. Align.CENTER centres them on centerX.
        canvas.drawText(this.text, 0, this.text.length(), bounds.centerX(), bounds.centerY() - (this.paint.ascent() + this.paint.descent()) / 2, this.paint);
    }

    /**
     * The color filter and alpha change only the paint, so the measured size stays the same.
     */
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    /**
     * Translucent because only the glyph pixels are drawn and the rest of the bounds stays clear.
     */
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }
}
