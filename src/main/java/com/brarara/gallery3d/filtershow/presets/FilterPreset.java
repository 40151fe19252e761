package com.brarara.gallery3d.filtershow.presets;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.brarara.gallery3d.filtershow.ScreenshotResult;
import com.brarara.gallery3d.filtershow.filters.DefaultFilter;
import com.brarara.gallery3d.filtershow.filters.FilterBase;
import com.brarara.gallery3d.filtershow.loader.FilterLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One state of the edit: the stack of filters applied to the original, in order, under the name of
 * the last step. A copy copies the filters, so editing the copy leaves the original as it was.
 */
public class FilterPreset {
    private String name;
    private boolean modified;
    private final List<FilterBase> filters = new ArrayList<FilterBase>();
    private FilterLoader loader;
    private ScreenshotResult screenshot;
    public final Geometry geometry = new Geometry();

    /** The part of the original image that is kept; all of it. */
    public class Geometry {
        public RectF getCropBounds() {
            Bitmap original = loader == null ? null : loader.getOriginalBitmap();
            if (original == null) {
                return new RectF(0, 0, 1, 1);
            }
            return new RectF(0, 0, original.getWidth(), original.getHeight());
        }
    }

    public FilterPreset(String name) {
        this.name = name;
    }

    public FilterPreset(FilterPreset copy) {
        name = copy.name;
        loader = copy.loader;
        for (FilterBase filter : copy.filters) {
            filters.add(filter.copy());
        }
    }

    public void setLoader(FilterLoader loader) {
        this.loader = loader;
    }

    /**
     * Adds a filter as the newest step and names the preset after it. It replaces a filter of the
     * same kind; the "none" filter takes off the effect and the colour print.
     */
    public void addFilter(FilterBase filter) {
        for (int i = filters.size() - 1; i >= 0; i--) {
            String kind = filters.get(i).getKind();
            if (filter instanceof DefaultFilter ? "effect".equals(kind) || "color".equals(kind)
                    : kind != null && kind.equals(filter.getKind())) {
                filters.remove(i);
            }
        }
        if (!(filter instanceof DefaultFilter)) {
            filters.add(filter);
        }
        name = filter.getName();
        modified = true;
    }

    public FilterBase getFilter(String filterName) {
        for (FilterBase filter : filters) {
            if (filter.getName().equalsIgnoreCase(filterName)) {
                return filter;
            }
        }
        return null;
    }

    public List<FilterBase> getFilters() {
        return filters;
    }

    /** A tool's filter comes without a name and takes the name of the step that adds it. */
    public void setName(String name) {
        this.name = name;
        if (!filters.isEmpty() && filters.get(filters.size() - 1).getName().isEmpty()) {
            filters.get(filters.size() - 1).setName(name);
        }
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }

    /** True when both stacks hold the same filters with the same settings, in the same order. */
    public boolean isSameFilter(FilterPreset other) {
        if (other == null || other.filters.size() != filters.size()) {
            return false;
        }
        for (int i = 0; i < filters.size(); i++) {
            if (!filters.get(i).same(other.filters.get(i))) {
                return false;
            }
        }
        return true;
    }

    public boolean isOriginal() {
        return filters.isEmpty() && screenshot == null;
    }

    public void setScreenshot(ScreenshotResult screenshot) {
        this.screenshot = screenshot;
    }

    public ScreenshotResult getScreenshot() {
        return screenshot;
    }

    /** Applies every filter in order to a copy of the bitmap. */
    public Bitmap apply(Bitmap bitmap) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        for (FilterBase filter : filters) {
            result = filter.apply(result);
        }
        return result;
    }
}
