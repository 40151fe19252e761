/*
 * Keeps the crop box in the bitmap's own pixels and maps it to the screen only in onDraw, so touch
 * moves are divided by the fit scale and getCropRect needs no conversion. setImage has to run
 * before getCropRect; until then, touches are ignored and nothing is drawn. A drag moves the box
 * but never resizes it.
 */
package com.brarara.gallery3d.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the image fitted into the view with a crop box of a fixed aspect over it. The box starts
 * as the largest one of that aspect, centred; a finger moves it within the image.
 */
public class CropView extends View {
    private Bitmap image;
    private int aspectX;
    private int aspectY;
    private RectF crop;
    private float lastX;
    private float lastY;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the image and the box's aspect; 0 for either side means the whole image. */
    public void setImage(Bitmap image, int aspectX, int aspectY) {
        this.image = image;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        float w = image.getWidth();
        float h = image.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            // Trims the wider side to match the aspect: a 4000x3000 image with aspect 1:1 gives a
            // 3000x3000 box, centred at left 500, top 0.
            if (w * aspectY > h * aspectX) {
                w = h * aspectX / aspectY;
            } else {
                h = w * aspectY / aspectX;
            }
        }
        float left = (image.getWidth() - w) / 2;
        float top = (image.getHeight() - h) / 2;
        crop = new RectF(left, top, left + w, top + h);
        invalidate();
    }

    /** The box in image pixels. */
    public Rect getCropRect() {
        Rect rect = new Rect();
        crop.round(rect);
        // Rounding can push an edge half a pixel past the bitmap, so the box is clipped to it
        // before Bitmap.createBitmap uses it.
        rect.intersect(0, 0, image.getWidth(), image.getHeight());
        return rect;
    }

    /**
     * Fit-inside scale: a 4000x3000 image in a 1000x1000 view gets min(0.25, 0.333) = 0.25.
     */
    private float scale() {
        return Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
    }

    private RectF imageBounds() {
        float scale = scale();
        float w = image.getWidth() * scale;
        float h = image.getHeight() * scale;
        return new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float scale = scale();
            // Screen movement is turned into image pixels, so at scale 0.25 a 10-pixel drag moves
            // the box 40 pixels.
            float dx = (event.getX() - lastX) / scale;
            float dy = (event.getY() - lastY) / scale;
            // Clamps each step so the box never leaves the image; a box already at the left edge
            // cannot move further left.
            dx = Math.max(-crop.left, Math.min(image.getWidth() - crop.right, dx));
            dy = Math.max(-crop.top, Math.min(image.getHeight() - crop.bottom, dy));
            crop.offset(dx, dy);
            invalidate();
        }
        // Stored on every event, the down event included, so the first move measures from where
        // the finger landed.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) {
            return;
        }
        RectF bounds = imageBounds();
        canvas.drawBitmap(image, null, bounds, paint);
        float scale = scale();
        RectF box = new RectF(bounds.left + crop.left * scale, bounds.top + crop.top * scale,
                bounds.left + crop.right * scale, bounds.top + crop.bottom * scale);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        // Four bands dim the image outside the box: top and bottom across the full width, then
        // left and right beside the box only, so no area is darkened twice.
        canvas.drawRect(bounds.left, bounds.top, bounds.right, box.top, paint);
        canvas.drawRect(bounds.left, box.bottom, bounds.right, bounds.bottom, paint);
        canvas.drawRect(bounds.left, box.top, box.left, box.bottom, paint);
        canvas.drawRect(box.right, box.top, bounds.right, box.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(0xFFFF8F00);
        canvas.drawRect(box, paint);
    }
}
