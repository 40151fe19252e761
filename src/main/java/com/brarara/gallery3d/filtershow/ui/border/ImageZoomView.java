/*
 * Draws a bitmap fitted to the view, scaled by the ZoomModel's zoom and placed so the pan point
 * lands at the view centre. As the model's Observer, it redraws on each notifyObservers.
 * ZoomTouchListener uses the fitted sizes to turn finger moves into pan fractions.
 */
package com.brarara.gallery3d.filtershow.ui.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Draws the picture under a frame, fitted to the view, zoomed and panned as its model says.
 */
public class ImageZoomView extends View implements Observer {
    private ZoomModel zoomModel;
    private Bitmap image;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomModel(ZoomModel model) {
        // Unregistering from the old model keeps it from still invalidating this view.
        if (zoomModel != null) {
            zoomModel.deleteObserver(this);
        }
        zoomModel = model;
        zoomModel.addObserver(this);
        invalidate();
    }

    public void setImage(Bitmap image) {
        this.image = image;
        invalidate();
    }

    @Override
    public void update(Observable observable, Object data) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null || zoomModel == null || getWidth() == 0) {
            return;
        }
        float scale = fit() * zoomModel.getZoom();
        float w = image.getWidth() * scale;
        float h = image.getHeight() * scale;
        // Pan is a fraction of the drawn size: pan 0.5, 1000 px drawn width and a 500 px view give
        // left = 250 - 500 = -250, putting the picture's middle at the centre.
        float left = getWidth() / 2f - zoomModel.getPanX() * w;
        float top = getHeight() / 2f - zoomModel.getPanY() * h;
        canvas.drawBitmap(image, null, new RectF(left, top, left + w, top + h), paint);
    }

    /** The picture's drawn size at zoom 1, as onDraw fits it to the view. */
    float fittedWidth() {
        return image.getWidth() * fit();
    }

    float fittedHeight() {
        return image.getHeight() * fit();
    }

    private float fit() {
        // The smaller ratio keeps the whole picture visible at zoom 1: a 2000 by 1000 image in a
        // 500 by 500 view gets 0.25. An image must be set first.
        return Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
    }
}
