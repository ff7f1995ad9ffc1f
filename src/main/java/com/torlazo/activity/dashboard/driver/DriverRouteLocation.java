package com.torlazo.activity.dashboard.driver;

import com.google.android.gms.maps.model.LatLng;

/**
 * The route the driver map last chose: from origin_location to destination_location.
 */
public class DriverRouteLocation {

	public static LatLng origin_location;
	public static LatLng destination_location;
	public static String str_destination_Title;
}
