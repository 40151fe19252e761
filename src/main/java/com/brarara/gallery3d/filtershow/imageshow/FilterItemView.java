/*
 * Draws one entry of a filter strip and reports taps to the activity. Its size comes from
 * density-scaled constants. The thumbnail is rendered from the loader's thumbnail the first time
 * the view draws after the loader has one, then cached. Selection, set through setSelected, adds a
 * frame, and the filter's name is drawn beneath.
 */
package com.brarara.gallery3d.filtershow.imageshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.brarara.gallery3d.filtershow.FilterShowActivity;
import com.brarara.gallery3d.filtershow.filters.ColorPrintFilter;
import com.brarara.gallery3d.filtershow.filters.FilterBase;
import com.brarara.gallery3d.filtershow.loader.FilterLoader;

/**
 * One entry of a filter panel: the image's thumbnail with the filter applied, the filter's name
 * under it and a frame while selected. A tap selects the filter in the activity.
 */
public class FilterItemView extends View implements View.OnClickListener {
    /**
     * Static, so each setter changes every entry at once, taking effect on the next draw.
     */
    private static int borderColor = 0xFF29B6F6;
    private static int borderSize = 8;
    private static int textMargin = 10;
    private FilterBase filter;
    private FilterShowActivity controller;
    private FilterLoader loader;
    private FilterItemView resetItem;
    private Bitmap thumbnail;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public FilterItemView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public static void setBorderColor(int color) {
        borderColor = color;
    }

    public static void setBorderSize(int size) {
        borderSize = size;
    }

    public static void setTextMargin(int margin) {
        textMargin = margin;
    }

    public void setFilter(FilterBase filter) {
        this.filter = filter;
    }

    public FilterBase getFilter() {
        return filter;
    }

    public void setController(FilterShowActivity controller) {
        this.controller = controller;
    }

    public void setLoader(FilterLoader loader) {
        this.loader = loader;
    }

    public void setResetItem(FilterItemView item) {
        resetItem = item;
    }

    @Override
    public void onClick(View view) {
        // Only a ColorPrintFilter can ask for a download; any other filter passes false.
        boolean download = filter instanceof ColorPrintFilter && ((ColorPrintFilter) filter).needsDownload();
        controller.onFilterSelected(this, filter, false, download);
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    protected int side() {
        // 64 density-independent pixels, for example 128 at density 2.
        return Math.round(64 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int side = side();
        // Room for the square, one line of text and a margin above and below it: at density 2 with
        // a margin of 10 that is 128 + 24 + 20 = 172.
        setMeasuredDimension(side, side + textSize() + 2 * textMargin);
    }

    private int textSize() {
        return Math.round(12 * getResources().getDisplayMetrics().density);
    }

    /** The thumbnail as the filter renders it, made once the image is loaded. */
    protected Bitmap getThumbnail() {
        // Only this method sets the field, so once stored the thumbnail stays for the view's life.
        // The mutable copy matters because apply may change a mutable bitmap in place, which would
        // otherwise alter the loader's thumbnail.
        if (thumbnail == null && loader != null && loader.getThumbnail() != null && filter != null) {
            thumbnail = filter.apply(loader.getThumbnail().copy(Bitmap.Config.ARGB_8888, true));
        }
        return thumbnail;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int side = side();
        // The image sits inside a band of borderSize on each side, where the frame goes.
        Rect box = new Rect(borderSize, borderSize, side - borderSize, side - borderSize);
        Bitmap image = getThumbnail();
        if (image != null) {
            canvas.drawBitmap(image, null, box, paint);
        }
        if (isSelected()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderSize);
            paint.setColor(borderColor);
            // A stroke is centred on its path, so insetting by half the width fills exactly the
            // outer band: width 8 at offset 4 covers 0 to 8.
            canvas.drawRect(borderSize / 2f, borderSize / 2f, side - borderSize / 2f, side - borderSize / 2f, paint);
            // The paint is shared with the text, which must be drawn filled.
            paint.setStyle(Paint.Style.FILL);
        }
        if (filter != null) {
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(textSize());
            paint.setTextAlign(Paint.Align.CENTER);
            // Centred horizontally, with its baseline one margin plus one text height below the
            // square.
            canvas.drawText(filter.getName(), side / 2f, side + textMargin + textSize(), paint);
        }
    }
}
