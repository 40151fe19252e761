/*
 * Smooths skin-toned pixels across the whole image. apply reads the pixels and builds a separable
 * box blur by running boxBlur across rows, then down columns. Each pixel that isSkin accepts is
 * blended toward its blurred value and then toward a brightened copy, both by parameter/600. The
 * result goes into the given bitmap when it is mutable, otherwise into a copy.
 */
package com.brarara.gallery3d.filtershow.filters;

import android.graphics.Bitmap;

/**
 * Smooths the skin: skin-toned pixels are blended with a blurred copy of the image and lifted a
 * little, by the slider's share of 600.
 */
public class SkinFilter extends FilterBase {

    public SkinFilter() {
        parameter = 300;
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The default 300 gives level 0.5 and 600 gives full strength; zero or a negative slider
        // value returns the bitmap untouched.
        float level = parameter / 600f;
        if (level <= 0) {
            return bitmap;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Blur reach scales with the shorter side and is at least 1: a 1200x900 image gives 900/60
        // = 15 pixels each way.
        int radius = Math.max(1, Math.min(w, h) / 60);
        // A row pass followed by a column pass over its output averages a (2r+1)-square window,
        // while each pass keeps only a running sum per line.
        int[] blurred = boxBlur(boxBlur(pixels, w, h, radius, true), w, h, radius, false);
        for (int i = 0; i < pixels.length; i++) {
            if (isSkin(pixels[i])) {
                int smooth = LocalFilter.blend(pixels[i], blurred[i], level);
                // Adds 12 to each channel, clamped at 255, and keeps the alpha byte.
                int lifted = (smooth & 0xff000000) | Math.min(255, ((smooth >> 16) & 0xff) + 12) << 16
                        | Math.min(255, ((smooth >> 8) & 0xff) + 12) << 8 | Math.min(255, (smooth & 0xff) + 12);
                // The lift is also scaled by level, so at level 0.5 a skin pixel moves halfway to
                // the blur and then gains about 6 per channel.
                pixels[i] = LocalFilter.blend(smooth, lifted, level);
            }
        }
        Bitmap out = mutable(bitmap);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Skin by its chroma in YCbCr. */
    static boolean isSkin(int color) {
        int r = (color >> 16) & 0xff;
        int g = (color >> 8) & 0xff;
        int b = color & 0xff;
        // Cb and Cr use the full-range BT.601 conversion that JPEG uses; only chroma is tested, so
        // brightness alone does not decide the match.
        float cb = 128 - 0.168736f * r - 0.331264f * g + 0.5f * b;
        float cr = 128 + 0.5f * r - 0.418688f * g - 0.081312f * b;
        return cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
    }

    /**
     * Averages each line over radius pixels on either side; near the ends only pixels inside the
     * image count, so count is below 2*radius+1 there.
     */
    private static int[] boxBlur(int[] in, int w, int h, int radius, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            int sr = 0;
            int sg = 0;
            int sb = 0;
            int count = 0;
            // i runs radius past both ends so the sum fills before the first output and empties
            // after the last; at position i the window is [i-radius, i+radius].
            for (int i = -radius; i < length + radius; i++) {
                int add = i + radius;
                if (add >= 0 && add < length) {
                    int c = in[horizontal ? line * w + add : add * w + line];
                    sr += (c >> 16) & 0xff;
                    sg += (c >> 8) & 0xff;
                    sb += c & 0xff;
                    count++;
                }
                // The pixel at i-radius-1 has just left the window, so each step costs one add and
                // one drop.
                int drop = i - radius - 1;
                if (drop >= 0 && drop < length) {
                    int c = in[horizontal ? line * w + drop : drop * w + line];
                    sr -= (c >> 16) & 0xff;
                    sg -= (c >> 8) & 0xff;
                    sb -= c & 0xff;
                    count--;
                }
                if (i >= 0 && i < length && count > 0) {
                    int at = horizontal ? line * w + i : i * w + line;
                    // Integer means per channel, with the source pixel's alpha kept.
                    out[at] = (in[at] & 0xff000000) | (sr / count) << 16 | (sg / count) << 8 | (sb / count);
                }
            }
        }
        return out;
    }
}
