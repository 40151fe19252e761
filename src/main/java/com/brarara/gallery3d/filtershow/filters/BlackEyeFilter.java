package com.brarara.gallery3d.filtershow.filters;

/**
 * Lightens dark circles: every brushed circle is brightened toward a light skin tone, most at its
 * centre. Points are (x, y, radius).
 */
public class BlackEyeFilter extends LocalFilter {

    @Override
    protected void applyAt(int[] pixels, int w, int h, float cx, float cy, float r, float[] point) {
        int x0 = Math.max(0, (int) (cx - r));
        int x1 = Math.min(w - 1, (int) (cx + r));
        int y0 = Math.max(0, (int) (cy - r));
        int y1 = Math.min(h - 1, (int) (cy + r));
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                float dist2 = (x - cx) * (x - cx) + (y - cy) * (y - cy);
                if (dist2 < r * r) {
                    int c = pixels[y * w + x];
                    int lighter = (c & 0xff000000) | Math.min(255, ((c >> 16) & 0xff) + 40) << 16
                            | Math.min(255, ((c >> 8) & 0xff) + 36) << 8 | Math.min(255, (c & 0xff) + 30);
                    pixels[y * w + x] = blend(c, lighter, 0.6f * (1f - dist2 / (r * r)));
                }
            }
        }
    }
}
