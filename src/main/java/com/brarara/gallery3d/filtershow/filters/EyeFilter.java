package com.brarara.gallery3d.filtershow.filters;

/**
 * Enlarges the eyes: around each tapped point the image is magnified, most at the centre; the
 * slider sets how much. Points are (x, y, radius).
 */
public class EyeFilter extends LocalFilter {

    public EyeFilter() {
        parameter = 300;
    }

    @Override
    protected void applyAt(int[] pixels, int w, int h, float cx, float cy, float r, float[] point) {
        float strength = parameter / 600f * 0.5f;
        int[] source = pixels.clone();
        int x0 = Math.max(0, (int) (cx - r));
        int x1 = Math.min(w - 1, (int) (cx + r));
        int y0 = Math.max(0, (int) (cy - r));
        int y1 = Math.min(h - 1, (int) (cy + r));
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                float dist2 = (x - cx) * (x - cx) + (y - cy) * (y - cy);
                if (dist2 >= r * r) {
                    continue;
                }
                float scale = 1f - strength * (1f - dist2 / (r * r));
                pixels[y * w + x] = sample(source, w, h, cx + (x - cx) * scale, cy + (y - cy) * scale);
            }
        }
    }
}
