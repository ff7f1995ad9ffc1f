package com.torlazo.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.torlazo.utils.Constants;

/**
 * Reads the last known position (GPS, else network) into Constants.gpsLatitude/gpsLongitude,
 * once when made and again on each getLocation(). Needs no Looper, so Timer threads may use it.
 */
public class GPSTracker {

	private final Context context;

	public GPSTracker(Context context) {
		this.context = context;
		getLocation();
	}

	public Location getLocation() {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			Constants.gpsLatitude = String.valueOf(location.getLatitude());
			Constants.gpsLongitude = String.valueOf(location.getLongitude());
		}
		return location;
	}
}
