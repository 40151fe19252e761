package com.brarara.gallery3d.filtershow.provider;

import android.net.Uri;

/**
 * The address of the editor's shared temporary images.
 */
public class SharedImageProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.brarara.gallery3d.filtershow.provider.SharedImageProvider1/image");
}
