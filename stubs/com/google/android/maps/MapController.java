// Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves.
package com.google.android.maps;

/**
 * Moves and zooms its MapView.
 */
public class MapController {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mMapView.mCenter = point;
		mMapView.invalidate();
	}

	/**
	 * The level is kept between MIN_ZOOM and MAX_ZOOM; returns the level set.
	 */
	public int setZoom(int zoomLevel) {
		mMapView.iZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		mMapView.invalidate();
		return mMapView.iZoom;
	}

	/**
	 * Returns false when the map is already at its closest level.
	 */
	public boolean zoomIn() {
		int iOld = mMapView.iZoom;
		return setZoom(iOld + 1) != iOld;
	}

	/**
	 * Returns false when the map is already at its farthest level.
	 */
	public boolean zoomOut() {
		int iOld = mMapView.iZoom;
		return setZoom(iOld - 1) != iOld;
	}
}
