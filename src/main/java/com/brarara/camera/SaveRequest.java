/*
 * Mutable holder for one JPEG save job, filled field by field.
 */
package com.brarara.camera;

import android.location.Location;
import android.net.Uri;

class SaveRequest {
    byte[] data;
    int height;
    Location location;
    int orientation;
    String title;
    Uri uri;
    int width;
}
