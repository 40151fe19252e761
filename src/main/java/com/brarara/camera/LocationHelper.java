package com.brarara.camera;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Locates the device while locating is on and keeps the newest fix; the camera writes it into a
 * picture's EXIF, the community shows it.
 */
public class LocationHelper extends CameraController implements LocationListener {
	private final LocationManager manager;
	private Location location;
	private boolean locating;

	public LocationHelper(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocating(boolean on) {
		if (on == locating || manager == null) {
			return;
		}
		locating = on;
		if (on) {
			String[] providers = { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };
			for (String provider : providers) {
				try {
					manager.requestLocationUpdates(provider, 1000, 0F, this, Looper.getMainLooper());
					Location last = manager.getLastKnownLocation(provider);
					if (last != null && location == null) {
						location = last;
					}
				} catch (RuntimeException e) {
					// The provider is missing or not permitted: the other one may still give a fix.
				}
			}
		} else {
			manager.removeUpdates(this);
		}
	}

	public Location getLocation() {
		return location;
	}

	@Override
	public void close() {
		setLocating(false);
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		location = newLocation;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
