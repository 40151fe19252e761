/*
 * Draws the frame straight onto the bitmap returned by mutable(): first the optional sepia pass,
 * then one stroked rectangle whose width follows the bitmap's shorter side. The subclasses only
 * choose the colour, width, corners and sepia.
 */
package com.brarara.gallery3d.filtershow.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A frame drawn around the image: its colour, its width as a share of the shorter side, rounded
 * corners or not, and whether the image is toned sepia first. A newer frame replaces an older one.
 */
public class BorderFilter extends FilterBase {
    private final int color;
    private final float width;
    private final boolean rounded;
    private final boolean sepia;

    protected BorderFilter(int color, float width, boolean rounded, boolean sepia) {
        this.color = color;
        this.width = width;
        this.rounded = rounded;
        this.sepia = sepia;
    }

    @Override
    public String getKind() {
        return "border";
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        Bitmap out = mutable(bitmap);
        Canvas canvas = new Canvas(out);
        if (sepia) {
            Paint tone = new Paint();
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            matrix.postConcat(new ColorMatrix(new float[] { 1.1f, 0, 0, 0, 20, 0, 1, 0, 0, 10, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0 }));
            tone.setColorFilter(new ColorMatrixColorFilter(matrix));
            // Draws from a copy of out, because out is also the canvas's target.
            canvas.drawBitmap(out.copy(Bitmap.Config.ARGB_8888, false), 0, 0, tone);
        }
        // The width is a share of the shorter side: a 1000x800 bitmap with 0.04 gets a 32-pixel
        // stroke.
        float stroke = Math.min(out.getWidth(), out.getHeight()) * width;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(color);
        // Insets by half the stroke, since a stroke is centred on its path; the outer edge then
        // meets the bitmap's edge.
        RectF rect = new RectF(stroke / 2, stroke / 2, out.getWidth() - stroke / 2, out.getHeight() - stroke / 2);
        if (rounded) {
            // The corner radius is twice the stroke width.
            canvas.drawRoundRect(rect, stroke * 2, stroke * 2, paint);
        } else {
            canvas.drawRect(rect, paint);
        }
        return out;
    }
}
