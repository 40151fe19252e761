package com.brarara.gallery3d.app;

import android.app.Application;
import android.location.Location;

/**
 * The app: it keeps the last located place (its extras hold the "address") for the editor's
 * position stickers.
 */
public class GalleryAppImpl extends Application {
    public Location lastLocation;
}
