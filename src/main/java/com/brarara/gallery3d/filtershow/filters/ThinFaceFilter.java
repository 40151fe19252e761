package com.brarara.gallery3d.filtershow.filters;

/**
 * Slims the face by pushing the pixels under each drag along it: within the drag's radius a pixel
 * takes the colour from back along the drag, most at the start point and none at the edge.
 * Points are (startX, startY, radius, endX, endY).
 */
public class ThinFaceFilter extends LocalFilter {

    @Override
    protected void applyAt(int[] pixels, int w, int h, float cx, float cy, float r, float[] point) {
        float dx = (point[3] - point[0]) * w;
        float dy = (point[4] - point[1]) * h;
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
                float falloff = (r * r - dist2) / (r * r);
                falloff *= falloff;
                pixels[y * w + x] = sample(source, w, h, x - dx * falloff, y - dy * falloff);
            }
        }
    }
}
