package com.brarara.gallery3d.filtershow.filters;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The "none" entry of the effect and colour panels: adding it to a preset takes the effect and
 * colour print off, and it changes no pixel itself.
 */
public class DefaultFilter extends FilterBase {

    public DefaultFilter(Context context, String name) {
        setName(name);
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        return bitmap;
    }
}
