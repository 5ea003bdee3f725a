/*
 * Callback through which a listener receives each new Location fix.
 */
package com.calravio.demo.gps;

import android.location.Location;

public interface GPSCallback {
	public abstract void onGPSUpdate(Location location);
}
