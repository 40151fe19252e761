/*
 * Turns the effect id stored in identity into a ColorMatrix and draws the bitmap through it into a
 * new ARGB_8888 bitmap, so the input is left unchanged. An id outside 1 to 8 keeps the identity
 * matrix, and apply then gives an unchanged copy.
 */
package com.brarara.gallery3d.filtershow.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * A colour effect by id: 1 mono, 2 sepia, 3 warm, 4 cool, 5 contrast, 6 bright, 7 faded, 8
 * negative. A newer effect replaces an older one.
 */
public class EffectFilter extends FilterBase {

    public EffectFilter(Context context, String name, int id) {
        setName(name);
        // identity is the FilterBase field that getColorMatrix switches on.
        identity = id;
    }

    @Override
    public String getKind() {
        return "effect";
    }

    public ColorMatrix getColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        switch (identity) {
        case 1:
            matrix.setSaturation(0);
            break;
        case 2:
            matrix.set(new float[] { 0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0,
                    0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0 });
            break;
        case 3:
            matrix.setScale(1.15f, 1.0f, 0.8f, 1);
            break;
        case 4:
            matrix.setScale(0.8f, 1.0f, 1.2f, 1);
            break;
        case 5:
            // Contrast around 128: each channel becomes 1.5v - 64, so 128 stays 128, 200 becomes
            // 236 and 50 becomes 11.
            matrix.set(new float[] { 1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64, 0, 0, 0, 1, 0 });
            break;
        case 6:
            matrix.set(new float[] { 1, 0, 0, 0, 48, 0, 1, 0, 0, 48, 0, 0, 1, 0, 48, 0, 0, 0, 1, 0 });
            break;
        case 7:
            matrix.setSaturation(0.4f);
            // Cuts saturation to 40% first, then pulls every channel toward grey by 0.8v + 40, so
            // black becomes 40 and white becomes 244.
            matrix.postConcat(new ColorMatrix(new float[] { 0.8f, 0, 0, 0, 40, 0, 0.8f, 0, 0, 40, 0, 0,
                    0.8f, 0, 40, 0, 0, 0, 1, 0 }));
            break;
        case 8:
            // Each channel becomes 255 - v; alpha is kept.
            matrix.set(new float[] { -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0 });
            break;
        default:
            break;
        }
        return matrix;
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(getColorMatrix()));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
}
