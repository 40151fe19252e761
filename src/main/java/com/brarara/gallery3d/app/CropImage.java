/*
 * Loads the data Uri's image, shrunk so its longer side is at most MAX_SIDE, and hands it to
 * CropView with the intent's aspect. The crop box then lives in that loaded bitmap's pixels, so
 * cropped() cuts straight from image. The two button listeners call onDone and onCancel. If the
 * image cannot be read, onCreate shows a toast and finishes before CropView gets an image.
 */
package com.brarara.gallery3d.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.brarara.camera.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the image of the intent's data Uri with a box of the aspect aspectX:aspectY. OK cuts the
 * box out, scales it to outputX x outputY (when "scale" is set; up only with "scaleUpIfNeeded"),
 * and writes it as a JPEG to the "output" Uri, or, without one, returns it in the "data" extra
 * (with "return-data"); the result is then RESULT_OK. Cancel returns RESULT_CANCELED and writes
 * nothing.
 */
public class CropImage extends Activity {
    private static final String TAG = "CropImage";
    /**
     * Largest side, in pixels, the decoded bitmap may keep; load halves the image until it fits.
     */
    private static final int MAX_SIDE = 2048;
    private CropView cropView;
    private Bitmap image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        cropView = (CropView) findViewById(R.id.crop_view);
        findViewById(R.id.crop_ok).setOnClickListener(new CropDoneListener(this));
        findViewById(R.id.crop_cancel).setOnClickListener(new CropCancelListener(this));
        image = load(getIntent().getData());
        if (image == null) {
            Toast.makeText(this, R.string.filtershow_load_error, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropView.setImage(image, getIntent().getIntExtra("aspectX", 0), getIntent().getIntExtra("aspectY", 0));
    }

    private Bitmap load(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only outWidth and outHeight, so the sample size is chosen
            // before any pixel memory is spent.
            options.inJustDecodeBounds = true;
            decode(uri, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits: a 5000x3000 image goes 1, 2
            // (2500 is still too big), then 4 (1250), so it is decoded at about 1250x750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            return decode(uri, options);
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + uri, e);
            return null;
        }
    }

    /**
     * Opens a fresh stream on each call, since the bounds pass has already read its stream; the
     * stream is closed even when decoding throws.
     */
    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** The cropped image at the asked output size. */
    Bitmap cropped() {
        Rect rect = cropView.getCropRect();
        Bitmap result = Bitmap.createBitmap(image, rect.left, rect.top, rect.width(), rect.height());
        Intent intent = getIntent();
        int outputX = intent.getIntExtra("outputX", 0);
        int outputY = intent.getIntExtra("outputY", 0);
        boolean scaleUp = intent.getBooleanExtra("scaleUpIfNeeded", false);
        // Scales only when "scale" is set, both output sides are positive, and either scaling up
        // is allowed or the box is at least that large. A 1000x1000 box with outputX = outputY =
        // 500 becomes 500x500, while a 300x300 box stays 300x300 unless "scaleUpIfNeeded" is set.
        if (intent.getBooleanExtra("scale", false) && outputX > 0 && outputY > 0
                && (scaleUp || (outputX <= rect.width() && outputY <= rect.height()))) {
            result = Bitmap.createScaledBitmap(result, outputX, outputY, true);
        }
        return result;
    }

    void onDone() {
        Bitmap result = cropped();
        Uri output = (Uri) getIntent().getParcelableExtra("output");
        Intent data = new Intent();
        // With an "output" Uri the JPEG goes there at quality 90 and the result carries that Uri.
        // Otherwise the bitmap goes in the "data" extra only when "return-data" is set; with
        // neither, the result is RESULT_OK with an empty intent.
        if (output != null) {
            try {
                OutputStream out = getContentResolver().openOutputStream(output);
                try {
                    result.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "cannot write " + output, e);
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            data.setData(output);
        } else if (getIntent().getBooleanExtra("return-data", false)) {
            data.putExtra("data", result);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
