/*
 * Draws the loader's rendered image, fitted and centred, and keeps the editing state for a group
 * of views. One view is the master, with a null master field, and every other view points at it.
 * getMaster routes the preset, history, state list, current filter, mode and original flag there.
 * Setting a preset adds it to the history, refills the state list and asks the loader for a new
 * preview. The slider changes the current filter in place and renders again without a history
 * entry.
 */
package com.brarara.gallery3d.filtershow.imageshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.brarara.gallery3d.filtershow.BeautyToolController;
import com.brarara.gallery3d.filtershow.FilterBaseAdapter;
import com.brarara.gallery3d.filtershow.FilterListAdapter;
import com.brarara.gallery3d.filtershow.FilterShowActivity;
import com.brarara.gallery3d.filtershow.R;
import com.brarara.gallery3d.filtershow.filters.FilterBase;
import com.brarara.gallery3d.filtershow.loader.FilterLoader;
import com.brarara.gallery3d.filtershow.presets.FilterPreset;

/**
 * Shows the image as the current preset renders it, fitted and centred. The master view holds the
 * preset, its history, the current filter and the tool mode; the other views (the tools) draw the
 * master's image and hand their edits to it. While active state is on, the original is shown with
 * its label.
 */
public class ImageShow extends View {
    /**
     * Static style values shared by every view; the setters affect the next draw.
     */
    private static int accentColor = 0xFFFF8F00;
    private static int textSize = 24;
    private static int textPadding = 20;
    private static int margin = 8;
    private static int originalTextSize = 36;
    private static String originalText = "Original";

    protected FilterLoader loader;
    /**
     * Null marks this view as the master.
     */
    protected ImageShow master;
    protected SeekBar seekBar;
    /**
     * Read and written only on the master through getMaster; on the other views they stay unset.
     */
    private FilterListAdapter history;
    private FilterBaseAdapter stateAdapter;
    private FilterPreset preset;
    private FilterBase currentFilter;
    protected BeautyToolController controller;
    /**
     * onDraw reads only the master's value, so only setActiveState on the master changes what the
     * views show.
     */
    private boolean showOriginal;
    private int operationMode;
    protected boolean editable;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public ImageShow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setAccentColor(int color) {
        accentColor = color;
    }

    public static void setTextSize(int size) {
        textSize = size;
    }

    public static void setTextPadding(int padding) {
        textPadding = padding;
    }

    public static void setMargin(int value) {
        margin = value;
    }

    public static void setOriginalTextSize(int size) {
        originalTextSize = size;
    }

    public static void setOriginalText(String text) {
        originalText = text;
    }

    public void setLoader(FilterLoader loader) {
        this.loader = loader;
    }

    public void setMaster(ImageShow master) {
        this.master = master;
    }

    protected ImageShow getMaster() {
        return master == null ? this : master;
    }

    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public void setController(BeautyToolController controller) {
        this.controller = controller;
    }

    public FilterListAdapter getHistory() {
        ImageShow show = getMaster();
        if (show.history == null) {
            // Created on the master the first time any view asks, so all the views share one
            // history.
            show.history = new FilterListAdapter(getContext(), R.layout.filtershow_listitem_filter,
                    R.id.filterOperationName);
        }
        return show.history;
    }

    public FilterBaseAdapter getStateAdapter() {
        ImageShow show = getMaster();
        if (show.stateAdapter == null) {
            show.stateAdapter = new FilterBaseAdapter(getContext(), R.layout.filtershow_gallery_list_item);
        }
        return show.stateAdapter;
    }

    /** Makes the preset the current one, adds it to the history and shows it. */
    public void setPreset(FilterPreset preset) {
        ImageShow show = getMaster();
        // The preset takes this view's loader, so calling this on a view without one passes null.
        preset.setLoader(loader);
        show.preset = preset;
        getHistory().addFilter(preset);
        show.showPreset();
    }

    public FilterPreset getPreset() {
        return getMaster().preset;
    }

    /** Shows a step of the history without adding to it. */
    public void showHistoryStep(int position) {
        ImageShow show = getMaster();
        FilterListAdapter steps = getHistory();
        // Positions outside the history are ignored.
        if (position < 0 || position >= steps.getCount()) {
            return;
        }
        steps.setSelectedPosition(position);
        // A new preset built from the entry, so the history keeps its own object.
        show.preset = new FilterPreset((FilterPreset) steps.getItem(position));
        show.showPreset();
    }

    private void showPreset() {
        // Runs on the master: the state list is cleared and refilled with the preset's filters,
        // then the preview is rendered again.
        FilterBaseAdapter states = getStateAdapter();
        states.clear();
        states.addAll(preset.getFilters());
        updateImage();
    }

    /** The master renders the preset again; every view redraws. */
    public void updateImage() {
        // Only the master renders, and only when it has a loader; the view this is called on is
        // then invalidated, and other views redraw only when something else invalidates them.
        if (master == null && loader != null) {
            loader.updatePreview(preset);
        }
        invalidate();
    }

    public boolean hasModifications() {
        FilterPreset current = getPreset();
        // No preset counts as unmodified.
        return current != null && !current.isOriginal();
    }

    public void saveImage(FilterShowActivity activity, java.io.File file) {
        loader.saveImage(getPreset(), activity, file);
    }

    public void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public void setActiveState(boolean original) {
        showOriginal = original;
        invalidate();
    }

    public void setOperationMode(int mode) {
        getMaster().operationMode = mode;
    }

    public int getOperationMode() {
        return getMaster().operationMode;
    }

    public void setCurrentFilter(FilterBase filter) {
        getMaster().currentFilter = filter;
    }

    public FilterBase getCurrentFilter() {
        return getMaster().currentFilter;
    }

    /**
     * Returns this so calls can be chained.
     */
    public ImageShow setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    /** Takes the slider: it shows and sets the current filter's strength. */
    public void activate() {
        if (seekBar != null) {
            FilterBase filter = getCurrentFilter();
            // The listener is removed first so that setProgress does not report the current value
            // back as a strength change.
            seekBar.setOnSeekBarChangeListener(null);
            if (filter != null) {
                seekBar.setProgress(filter.getParameter());
            }
            // A new listener is built with this view.
            seekBar.setOnSeekBarChangeListener(new StrengthListener(this));
        }
    }

    public void deactivate() {
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(null);
        }
    }

    public void reset() {
        invalidate();
    }

    void onStrengthChanged(int value) {
        FilterBase filter = getCurrentFilter();
        if (filter != null) {
            // The filter is changed in place; no new preset or history entry is made.
            filter.setParameter(value);
            getMaster().updateImage();
            invalidate();
        }
    }

    /** Where the image is drawn: fitted into this view and centred. */
    public Rect getDisplayedBounds() {
        Bitmap bitmap = loader == null ? null : loader.getPreviewBitmap();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            // Without a preview, or before layout, the whole view is used, at least 1 by 1, so
            // touch mapping never divides by zero.
            return new Rect(0, 0, Math.max(1, getWidth()), Math.max(1, getHeight()));
        }
        // The smaller scale fits both sides: a 1200x900 preview in a 1080x1920 view gets 0.9,
        // giving 1080x810 at left 0, top 555.
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        int w = Math.round(bitmap.getWidth() * scale);
        int h = Math.round(bitmap.getHeight() * scale);
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (loader == null) {
            return;
        }
        // The master's flag decides for every view, so all the views show the original together.
        boolean original = getMaster().showOriginal;
        Bitmap bitmap = original ? loader.getOriginalPreview() : loader.getPreviewBitmap();
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, getDisplayedBounds(), paint);
        if (original) {
            paint.setColor(accentColor);
            paint.setTextSize(originalTextSize);
            Rect bounds = getDisplayedBounds();
            // The label sits at the image's top-left, inside margin and padding, with its baseline
            // one text size lower.
            canvas.drawText(originalText, bounds.left + margin + textPadding,
                    bounds.top + margin + textPadding + originalTextSize, paint);
        }
    }
}
