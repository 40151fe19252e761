/*
 * Applies filters directly to small bitmaps, with no activity. It checks the sepia output for one
 * pixel, the thin-face warp on a red and blue split image, and FilterPreset's rules for equality,
 * replacement and being original. Bitmaps come from halves, which sets each pixel of a 100 by 60
 * image to one colour left of x = 50 and to another from x = 50 on.
 */
package com.brarara.gallery3d.filtershow.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.brarara.gallery3d.filtershow.presets.FilterPreset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rules the editor's filters and presets rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiltersTest {

    private static Bitmap halves(int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 60; y++) {
                bitmap.setPixel(x, y, x < 50 ? left : right);
            }
        }
        return bitmap;
    }

    @Test
    public void sepiaTransformsAKnownPixel() {
        // Both halves get the same colour, so every pixel starts as rgb(100, 150, 200).
        Bitmap out = new EffectFilter(null, "Sepia", 2).apply(halves(Color.rgb(100, 150, 200), Color.rgb(100, 150, 200)));
        int c = out.getPixel(10, 10);
        // The expected values match the common sepia weights; red is 0.393·100 + 0.769·150 +
        // 0.189·200 ≈ 192, and green and blue come out near 171 and 133 in the same way. Each
        // channel may be off by 2.
        assertEquals(192, Color.red(c), 2);
        assertEquals(171, Color.green(c), 2);
        assertEquals(133, Color.blue(c), 2);
    }

    @Test
    public void thinFaceWarpPushesPixelsAlongTheDrag() {
        ThinFaceFilter filter = new ThinFaceFilter();
        // A single warp point on a red left half and a blue right half.
        filter.addPoint(0.5f, 0.5f, 0.5f, 0.7f, 0.5f);
        Bitmap out = filter.apply(halves(Color.RED, Color.BLUE));

        // x = 60 was blue, right of the split at 50, and must now be red. Red at x = 40 stays red,
        // and the right edge at x = 99 stays blue, so the change stays local.
        assertEquals(Color.RED, out.getPixel(60, 30));
        assertEquals(Color.RED, out.getPixel(40, 30));
        assertEquals(Color.BLUE, out.getPixel(99, 30));
    }

    @Test
    public void presetsWithTheSameFiltersAreTheSame() {
        FilterPreset first = new FilterPreset("Original");
        first.addFilter(new EffectFilter(null, "Mono", 1));
        FilterPreset copy = new FilterPreset(first);
        // A preset built from another with the copy constructor compares equal to it.
        assertTrue(first.isSameFilter(copy));

        ThinFaceFilter thin = new ThinFaceFilter();
        copy.addFilter(thin);
        FilterPreset before = new FilterPreset(copy);
        // The point is added after before was copied from copy, and the two must then differ, so
        // before does not follow later changes to that filter.
        thin.addPoint(0.5f, 0.5f, 0.2f, 0.6f, 0.5f);
        assertFalse(copy.isSameFilter(before));

        FilterPreset other = new FilterPreset(first);
        other.addFilter(new EffectFilter(null, "Sepia", 2));
        assertFalse(first.isSameFilter(other));
        // Adding Sepia to a preset that holds Mono keeps the size at 1, so the new effect replaces
        // the old one, and the presets differ.
        assertEquals(1, other.getFilters().size());
        other.addFilter(new DefaultFilter(null, "None"));
        // Once the None default filter is added, the preset reports itself as original.
        assertTrue(other.isOriginal());
    }
}
