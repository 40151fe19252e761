package com.brarara.gallery3d.filtershow.imageshow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brarara.gallery3d.filtershow.filters.FilterBase;
import com.brarara.gallery3d.filtershow.filters.LocalFilter;
import com.brarara.gallery3d.filtershow.presets.FilterPreset;

/**
 * A face tool's view: touches on the image become places of the current filter, which is added to
 * the master's preset on the first edit if the tool did not add it. The handle marks the last
 * place while editing.
 */
public class ImageEditShow extends ImageShow {
    protected boolean editing;
    protected boolean active;
    private float handleX;
    private float handleY;
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageEditShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(3);
        handlePaint.setColor(0xFFFFEB3B);
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Ends the edit: the change stays in the preset, the handle goes. */
    public void restore() {
        editing = false;
        active = false;
        invalidate();
    }

    @Override
    public void reset() {
        editing = false;
        super.reset();
    }

    /** The reach of one touch as a share of the image's shorter side. */
    protected float touchRadius(float handles) {
        Rect bounds = getDisplayedBounds();
        return EditHandle.getSize() * handles / Math.max(1, Math.min(bounds.width(), bounds.height()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        FilterBase filter = getCurrentFilter();
        if (!(filter instanceof LocalFilter)) {
            return super.onTouchEvent(event);
        }
        Rect bounds = getDisplayedBounds();
        float x = (event.getX() - bounds.left) / bounds.width();
        float y = (event.getY() - bounds.top) / bounds.height();
        handleX = event.getX();
        handleY = event.getY();
        editing = true;
        if (onEdit((LocalFilter) filter, event.getActionMasked(), x, y)) {
            addToPreset(filter);
            getMaster().updateImage();
        }
        invalidate();
        return true;
    }

    /** Records a touch in the filter; true when the filter changed. */
    protected boolean onEdit(LocalFilter filter, int action, float x, float y) {
        return false;
    }

    private void addToPreset(FilterBase filter) {
        FilterPreset preset = getPreset();
        if (preset.getFilters().contains(filter)) {
            return;
        }
        FilterPreset next = new FilterPreset(preset);
        next.addFilter(filter);
        if (filter.getName().isEmpty() && getContentDescription() != null) {
            // a filter that the tool made without a name takes the tool's, given as the view's description
            next.setName(getContentDescription().toString());
        }
        setPreset(next);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (editing) {
            canvas.drawCircle(handleX, handleY, EditHandle.getSize() / 2f, handlePaint);
        }
    }
}
