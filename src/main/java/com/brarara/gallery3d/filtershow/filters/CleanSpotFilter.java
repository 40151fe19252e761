/*
 * Works in two passes over the box that bounds the outer ring. First it averages the pixels
 * between radius r and 1.5r, then it paints that opaque average over the inner circle.
 */
package com.brarara.gallery3d.filtershow.filters;

/**
 * Removes a spot: the tapped circle is filled with the average colour of the ring around it,
 * fading into the image at its edge. Points are (x, y, radius).
 */
public class CleanSpotFilter extends LocalFilter {

    @Override
    protected void applyAt(int[] pixels, int w, int h, float cx, float cy, float r, float[] point) {
        float outer = r * 1.5f;
        long sr = 0;
        long sg = 0;
        long sb = 0;
        int count = 0;
        int x0 = Math.max(0, (int) (cx - outer));
        int x1 = Math.min(w - 1, (int) (cx + outer));
        int y0 = Math.max(0, (int) (cy - outer));
        int y1 = Math.min(h - 1, (int) (cy + outer));
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                float dist2 = (x - cx) * (x - cx) + (y - cy) * (y - cy);
                if (dist2 >= r * r && dist2 < outer * outer) {
                    int c = pixels[y * w + x];
                    sr += (c >> 16) & 0xff;
                    sg += (c >> 8) & 0xff;
                    sb += c & 0xff;
                    count++;
                }
            }
        }
        // When the ring lies wholly outside the image nothing is averaged, so the spot is left as
        // it is.
        if (count == 0) {
            return;
        }
        int fill = 0xff000000 | (int) (sr / count) << 16 | (int) (sg / count) << 8 | (int) (sb / count);
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                float dist = (float) Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy));
                if (dist < r) {
                    // Full cover inside 0.7r, then a linear fade to nothing at r: with r = 10, a
                    // pixel at distance 8.5 gets (10 - 8.5) / 3 = 0.5.
                    float amount = dist < r * 0.7f ? 1f : (r - dist) / (r * 0.3f);
                    pixels[y * w + x] = blend(pixels[y * w + x], fill, amount);
                }
            }
        }
    }
}
