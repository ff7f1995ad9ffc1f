// Stand-in for Google Maps Android API v2's Marker: a marker kept by the stand-in GoogleMap; draws nothing.
package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng position;
	private final String title;
	private final String snippet;
	private final BitmapDescriptor icon;

	/** Made by GoogleMap.addMarker. */
	public Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
		snippet = options.snippet;
		icon = options.icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	/** For tests: the icon the marker was added with. */
	public BitmapDescriptor getIcon() {
		return icon;
	}
}
