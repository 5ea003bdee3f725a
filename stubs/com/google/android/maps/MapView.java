// Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves.
// It draws no tiles: only its overlays, on a plain background.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A map view with a centre and a zoom level. Its projection is flat around the centre: at level z
 * the 360 degrees of longitude span 256 * 2^z pixels, and a degree of latitude spans as many.
 */
public class MapView extends View {

	GeoPoint mCenter = new GeoPoint(0, 0);
	int iZoom = MapController.MIN_ZOOM;

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);

	private final Projection mProjection = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null)
				out = new Point();
			double dPixelsPerE6 = 256.0 * Math.pow(2, iZoom) / 360e6;
			out.x = (int) Math.round(getWidth() / 2.0 + (in.getLongitudeE6() - mCenter.getLongitudeE6()) * dPixelsPerE6);
			out.y = (int) Math.round(getHeight() / 2.0 - (in.getLatitudeE6() - mCenter.getLatitudeE6()) * dPixelsPerE6);
			return out;
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(230, 228, 216));
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public MapController getController() {
		return mController;
	}

	public Projection getProjection() {
		return mProjection;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : mOverlays) {
			overlay.draw(canvas, this, false, getDrawingTime());
		}
	}
}
