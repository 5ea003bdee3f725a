// Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Turns a map point into screen pixels of the MapView.
 */
public interface Projection {

	Point toPixels(GeoPoint in, Point out);
}
