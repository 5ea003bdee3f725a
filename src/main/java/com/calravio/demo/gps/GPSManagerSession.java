package com.calravio.demo.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Listens to the GPS provider and hands each fix to the GPSCallback, if one is set. speed holds the
 * speed of the latest fix in m/s.
 */
public class GPSManagerSession implements LocationListener {

	public float speed = 0f;

	private LocationManager mLocationManager = null;
	private GPSCallback mGPSCallback = null;

	public void startListening(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		resumeListening();
	}

	public void resumeListening() {
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
	}

	public void stopListening() {
		mLocationManager.removeUpdates(this);
	}

	public void setGPSCallback(GPSCallback callback) {
		mGPSCallback = callback;
	}

	@Override
	public void onLocationChanged(Location location) {
		speed = location.getSpeed();
		if (mGPSCallback != null)
			mGPSCallback.onGPSUpdate(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
