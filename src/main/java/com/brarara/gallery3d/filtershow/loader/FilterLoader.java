package com.brarara.gallery3d.filtershow.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.brarara.camera.StorageUtils;
import com.brarara.gallery3d.filtershow.FilterListAdapter;
import com.brarara.gallery3d.filtershow.FilterShowActivity;
import com.brarara.gallery3d.filtershow.ScreenshotResult;
import com.brarara.gallery3d.filtershow.presets.FilterPreset;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the image being edited: the original as decoded, a screen-sized copy that the presets are
 * rendered on for display, a small thumbnail for the item views, and the save of a preset at full
 * size.
 */
public class FilterLoader {
    private static final int MAX_SIDE = 4096;
    private static final int PREVIEW_SIDE = 1024;
    private static final int THUMBNAIL_SIDE = 96;
    final FilterShowActivity activity;
    private final Context context;
    private Uri uri;
    private Bitmap originalBitmap;
    private Bitmap originalPreview;
    private Bitmap previewBitmap;
    private Bitmap thumbnail;
    private FilterListAdapter historyAdapter;

    public FilterLoader(FilterShowActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Decodes the image, sampled down only when a side is over 4096 pixels. The preview keeps at
     * least the given size. Throws when the Uri can't be read as an image.
     */
    public void loadBitmap(Uri uri, int size) throws IOException {
        this.uri = uri;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(uri, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + uri);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inMutable = true;
        Bitmap bitmap = decode(uri, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + uri);
        }
        originalBitmap = bitmap;
        originalPreview = scaled(bitmap, Math.max(size, PREVIEW_SIDE));
        previewBitmap = originalPreview;
        thumbnail = scaled(bitmap, THUMBNAIL_SIDE);
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private static Bitmap scaled(Bitmap bitmap, int side) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= side) {
            return bitmap;
        }
        float scale = side / (float) longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public boolean isBitmapLoaded() {
        return originalBitmap != null;
    }

    public Uri getUri() {
        return uri;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    /** The screen-sized image with no filter. */
    public Bitmap getOriginalPreview() {
        return originalPreview;
    }

    /** The screen-sized image as the current preset renders it. */
    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setHistoryAdapter(FilterListAdapter adapter) {
        historyAdapter = adapter;
    }

    /** Renders the preset on the preview and tells the activity that the processing is done. */
    public void updatePreview(FilterPreset preset) {
        if (originalPreview != null) {
            previewBitmap = preset == null ? originalPreview : preset.apply(originalPreview);
        }
        activity.getHandler().sendEmptyMessage(2);
    }

    /**
     * Saves the preset at full size (or its screenshot, when it has one) as a JPEG, in the given
     * file or as a new photo in the MediaStore, on a background thread. The activity then gets the
     * new image's Uri, or null when the save failed, on its own thread.
     */
    public void saveImage(FilterPreset preset, FilterShowActivity activity, File file) {
        new SaveThread(this, preset, activity, file).start();
    }

    Uri save(FilterPreset preset, File file) {
        Bitmap result;
        ScreenshotResult screenshot = preset.getScreenshot();
        if (screenshot != null) {
            result = screenshot.getBitmap();
        } else {
            result = preset.apply(originalBitmap);
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        result.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        if (file != null) {
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(jpeg.toByteArray());
                } finally {
                    out.close();
                }
                return Uri.fromFile(file);
            } catch (IOException e) {
                return null;
            }
        }
        String title = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date());
        Uri saved = StorageUtils.insertImage(context, title, System.currentTimeMillis(),
                result.getWidth(), result.getHeight());
        if (!StorageUtils.writeJpeg(context.getContentResolver(), saved, title, null, 0, jpeg.toByteArray(),
                result.getWidth(), result.getHeight())) {
            return null;
        }
        return saved;
    }

    public void close() {
        originalBitmap = null;
        originalPreview = null;
        previewBitmap = null;
        thumbnail = null;
    }
}
