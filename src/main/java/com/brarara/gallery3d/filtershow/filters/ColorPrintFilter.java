/*
 * Picks its texture by bigAsset: a bundled asset name is read from the app's assets, and the value
 * "none" means the file fileName in the colour-print download folder. The texture is loaded anew
 * on every apply and stretched over the whole bitmap. littleAsset is only handed out through
 * getLittleAsset.
 */
package com.brarara.gallery3d.filtershow.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brarara.gallery3d.filtershow.FilterShowActivity;
import com.brarara.gallery3d.filtershow.FilterType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lays a colour-print texture over the image. The texture is the bundled asset, or, when the asset
 * is "none", the downloaded file of that name in the colour folder. A newer print replaces an older
 * one.
 */
public class ColorPrintFilter extends FilterBase {
    private final Context context;
    private final String bigAsset;
    private final String littleAsset;
    private final String fileName;

    public ColorPrintFilter(Context context, String bigAsset, String littleAsset, String name, String fileName) {
        this.context = context;
        this.bigAsset = bigAsset;
        this.littleAsset = littleAsset;
        this.fileName = fileName;
        setName(name);
    }

    @Override
    public String getKind() {
        return "color";
    }

    public String getLittleAsset() {
        return littleAsset;
    }

    File getLocalFile() {
        // fileName is appended directly to the folder string that getLocalPath returns.
        return new File(FilterShowActivity.getLocalPath(FilterType.COLORPRINTER) + fileName);
    }

    /** True while the texture is neither bundled nor downloaded. */
    public boolean needsDownload() {
        return "none".equals(bigAsset) && !getLocalFile().isFile();
    }

    private Bitmap loadTexture() {
        if (!"none".equals(bigAsset)) {
            try {
                InputStream in = context.getAssets().open(bigAsset);
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // An asset that cannot be opened yields no texture, so apply returns the bitmap
                // unchanged.
                return null;
            }
        }
        return BitmapFactory.decodeFile(getLocalFile().getAbsolutePath());
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        Bitmap texture = loadTexture();
        if (texture == null) {
            return bitmap;
        }
        Bitmap out = mutable(bitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // The texture is stretched to the bitmap's size and drawn over it with the default paint
        // blending, so its own alpha decides how much of the image shows through.
        new Canvas(out).drawBitmap(texture, null, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
        return out;
    }

    @Override
    public boolean same(FilterBase other) {
        // The && runs the cast only after FilterBase.same has agreed; two prints then match only
        // when their file names are equal.
        return super.same(other) && fileName.equals(((ColorPrintFilter) other).fileName);
    }
}
