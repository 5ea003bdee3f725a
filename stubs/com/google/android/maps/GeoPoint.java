// Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves.
package com.google.android.maps;

/**
 * A point in microdegrees.
 */
public class GeoPoint {

	private final int iLatitudeE6;
	private final int iLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		iLatitudeE6 = latitudeE6;
		iLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return iLatitudeE6;
	}

	public int getLongitudeE6() {
		return iLongitudeE6;
	}
}
