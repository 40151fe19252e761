package com.brarara.gallery3d.app;

import android.app.Application;
import android.location.Location;

import com.valrafen.common.UserSession;

/**
 * The app: it loads the saved session when it starts, so that every screen sees it, and keeps the
 * last located place (its extras hold the "address") for the editor's position stickers.
 */
public class GalleryAppImpl extends Application {
    public Location lastLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        UserSession.loadSession(this);
    }
}
