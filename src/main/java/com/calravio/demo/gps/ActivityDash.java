/*
 * Speed tab: a GPSManagerSession is created and started on each resume and stopped on pause. Every
 * fix it reports rewrites the label, using the manager's latest m/s value converted by
 * Utils.convertSpeed.
 */
package com.calravio.demo.gps;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import com.calravio.demo.R;
import com.calravio.demo.utils.Utils;

/**
 * Dash tab: shows the current GPS speed in the chosen unit while the tab is in front.
 */
public class ActivityDash extends Activity implements GPSCallback {

	private TextView txtSpeed;
	private GPSManagerSession gpsManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speed);
		txtSpeed = (TextView) findViewById(R.id.tv_momental_speed);
		// Before the first fix, the label shows zero in the chosen unit.
		txtSpeed.setText(Utils.convertSpeed(0f));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new manager is made on every resume. onPause stops the one made here, so the two calls
		// must stay paired.
		gpsManager = new GPSManagerSession();
		gpsManager.startListening(this);
		gpsManager.setGPSCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		gpsManager.stopListening();
	}

	@Override
	public void onGPSUpdate(Location location) {
		// Reads gpsManager.speed, which onLocationChanged sets just before calling back, rather
		// than the location passed in.
		txtSpeed.setText(Utils.convertSpeed(gpsManager.speed));
	}
}
