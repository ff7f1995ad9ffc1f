// Stand-in for Google Maps Android API v2's BitmapDescriptor: remembers the resource id or the
// default marker's hue it was made from; holds no bitmap.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int resourceId;
	private final float hue;

	BitmapDescriptor(int resourceId, float hue) {
		this.resourceId = resourceId;
		this.hue = hue;
	}

	/** For tests: the drawable id given to fromResource, or 0 for a default marker. */
	public int getResourceId() {
		return resourceId;
	}

	/** For tests: the hue given to defaultMarker, or NaN for a resource icon. */
	public float getHue() {
		return hue;
	}
}
