package com.brarara.gallery3d.filtershow.filters;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A filter that works at the places the user touched. Each place is a row of numbers in image
 * fractions (x, y, radius as a fraction of the shorter side, and for drags the end x, y), so the
 * same edit fits the preview and the full-size image.
 */
public abstract class LocalFilter extends FilterBase {
    protected List<float[]> points = new ArrayList<float[]>();

    public void addPoint(float... values) {
        points.add(values.clone());
    }

    public int getPointCount() {
        return points.size();
    }

    public void clearPoints() {
        points.clear();
    }

    @Override
    public FilterBase copy() {
        LocalFilter copy = (LocalFilter) super.copy();
        copy.points = new ArrayList<float[]>();
        for (float[] point : points) {
            copy.points.add(point.clone());
        }
        return copy;
    }

    @Override
    public boolean same(FilterBase other) {
        if (!super.same(other) || ((LocalFilter) other).points.size() != points.size()) {
            return false;
        }
        for (int i = 0; i < points.size(); i++) {
            if (!Arrays.equals(points.get(i), ((LocalFilter) other).points.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        if (points.isEmpty()) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        float side = Math.min(w, h);
        for (float[] p : points) {
            applyAt(pixels, w, h, p[0] * w, p[1] * h, Math.max(1f, p[2] * side), p);
        }
        Bitmap out = mutable(bitmap);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Changes the pixels around (cx, cy) within radius r. */
    protected abstract void applyAt(int[] pixels, int w, int h, float cx, float cy, float r, float[] point);

    /** The pixel nearest to (x, y), clamped to the image. */
    static int sample(int[] pixels, int w, int h, float x, float y) {
        int ix = Math.min(w - 1, Math.max(0, Math.round(x)));
        int iy = Math.min(h - 1, Math.max(0, Math.round(y)));
        return pixels[iy * w + ix];
    }

    static int blend(int from, int to, float amount) {
        int r = (int) (((from >> 16) & 0xff) + (((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * amount);
        int g = (int) (((from >> 8) & 0xff) + (((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * amount);
        int b = (int) ((from & 0xff) + ((to & 0xff) - (from & 0xff)) * amount);
        return (from & 0xff000000) | (r << 16) | (g << 8) | b;
    }
}
