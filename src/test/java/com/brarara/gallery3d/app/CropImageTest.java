/*
 * Starts the crop activity with the extras an outside caller would send. start() writes a
 * solid-colour 400x300 PNG into the cache directory, then builds an intent with crop, scale,
 * aspect and output-size extras and an output file URI. Native graphics mode makes the bitmaps
 * really encode and decode. The first test confirms the crop and reads the output file's bounds to
 * check the requested size; the second cancels and checks that no file is written.
 */
package com.brarara.gallery3d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.brarara.camera.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Issue 7: CropImage as the community starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {

    private static CropImage start(int aspectX, int aspectY, int outputX, int outputY, File output) throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop_source.png");
        // 400x300 is landscape 4:3, so the 3:4 request must cut a portrait region and the 1:1
        // request a square; neither matches the source shape.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3070C0);
        FileOutputStream out = new FileOutputStream(source);
        // PNG at quality 100 keeps the source lossless; only the output's dimensions are checked,
        // so one flat colour is enough.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImage.class);
        intent.setDataAndType(Uri.fromFile(source), "image/*");
        intent.putExtra("crop", "true").putExtra("scale", true).putExtra("scaleUpIfNeeded", true)
                .putExtra("aspectX", aspectX).putExtra("aspectY", aspectY)
                .putExtra("outputX", outputX).putExtra("outputY", outputY)
                .putExtra("output", Uri.fromFile(output));
        return Robolectric.buildActivity(CropImage.class, intent).setup().get();
    }

    @Test
    public void cropsToTheAskedAspectAndSize() throws Exception {
        // Each row holds aspectX, aspectY, outputX, outputY. For example, 3,4,480,640 crops a 3:4
        // region of at most 300 pixels in height and scales it up to 480x640, which relies on the
        // scaleUpIfNeeded extra.
        int[][] asks = { { 3, 4, 480, 640 }, { 1, 1, 100, 100 } };
        for (int[] ask : asks) {
            // The file name includes the width, so the two requests write separate files.
            File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop_" + ask[2] + ".jpg");
            CropImage activity = start(ask[0], ask[1], ask[2], ask[3], output);

            activity.findViewById(R.id.crop_ok).performClick();

            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            BitmapFactory.Options size = new BitmapFactory.Options();
            // inJustDecodeBounds fills outWidth and outHeight without decoding any pixels.
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(output.getPath(), size);
            assertEquals(ask[2], size.outWidth);
            assertEquals(ask[3], size.outHeight);
        }
    }

    @Test
    public void cancelWritesNothing() throws Exception {
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop_cancel.jpg");
        CropImage activity = start(3, 4, 480, 640, output);

        activity.findViewById(R.id.crop_cancel).performClick();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // crop_cancel.jpg is a name no other test writes, so its absence shows that cancelling
        // produced no output.
        assertFalse(output.exists());
    }
}
