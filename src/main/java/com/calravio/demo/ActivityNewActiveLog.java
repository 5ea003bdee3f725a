/*
 * Drives a tracking session run by LocalService through start, stop, pause and continue buttons,
 * and shows the current user's name and GPS status. Three static flags, copied from LocalService
 * in onCreate and then changed by each action, decide which buttons show and how the first tab in
 * ActivityMain is titled. Starting or continuing requires GPS to be enabled, otherwise a dialog
 * offers the location settings. Starting is refused once the database holds three sessions, and
 * the demo message is shown instead through ActivityMain's handler.
 */
package com.calravio.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calravio.demo.settings.Settings;

public class ActivityNewActiveLog extends Activity implements LocationListener {
	/**
	 * Static views point at the views of the most recently created instance; the public ones are
	 * reachable from other classes.
	 */
	private static Button  	btnStart;
	private static Button   btnStop;
	public  static Button   btnPause;
	private static Button   btnContinue;
	public  static TextView txtGPSStatus;
	public  static TextView txtLogStatus;
	/**
	 * Valid states: new (true, false, false), active (false, true, false), paused (false, true,
	 * true).
	 */
	private static boolean   isNewLog         = false;
	private static boolean  isActiveMode      = false;
	private static boolean  isOnPause         = false;
	public  static boolean  isOn              = false;
	
	private TextView 	txtUserName;
	private LocationManager locationManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_active_log);
		
		// Copied from the service so a recreated screen matches a session already in progress.
		isNewLog         = LocalService.isNewLog;
		isActiveMode     = LocalService.isActiveMode;
		isOnPause        = LocalService.isOnPause;
		txtUserName      = (TextView)findViewById(R.id.txt_user_name);
		txtGPSStatus     = (TextView)findViewById(R.id.txt_gps_status);
		txtLogStatus	 = (TextView)findViewById(R.id.txt_log_status);
		
		btnStart         = (Button)findViewById(R.id.btn_start);
		btnStop          = (Button)findViewById(R.id.btn_stop);
		btnPause         = (Button)findViewById(R.id.btn_pause);
		btnContinue      = (Button)findViewById(R.id.btn_continue);
		
		// Assumes a user with lCurrentUserId exists in the database.
		txtUserName.setText(Singleton.mDBFile.getUserById(Settings.lCurrentUserId).strUserName);
		// The current GPS state is pushed into LocalService so the service and this screen agree.
		isOn             = isGPSon();
		LocalService.isGPSon = isOn;
		LocalService.setStatus(isOn);		

		setVisibleButtons();
		setButtonActions();
	}
	
    private void setButtonActions() {
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With three or more stored sessions, the demo message is shown instead of a new
				// session.
				if (Singleton.mDBFile.getSessionsCount() >= 3) {
					ActivityMain.showDemoActivity();
				} else {
					if (checkGPS())
						startNewSession ();
				}
			}
		});
		
		btnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopTheSession ();
			}
		});
		
		btnPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pausing is ignored until LocalService reports that a session was created.
				if (LocalService.isSessionCreated)
					pauseTheSession();
			}
		});
		
		btnContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkGPS())
					continueTheSession ();
			}
		});
	}
    
    protected void continueTheSession() {
    	isNewLog     = false;
		isActiveMode = true;
		isOnPause    = false;
    	LocalService.continueTheSession();
		setVisibleButtons();
	}

	protected void pauseTheSession() {
		// Passes the current GPS state to the service along with the pause.
		LocalService.pauseTheSession(isGPSon());
		isNewLog     = false;
		isActiveMode = true;
		isOnPause    = true;
		setVisibleButtons();
	}

	protected void stopTheSession() {
    	isNewLog     = true;
		isActiveMode = false;
		isOnPause    = false;
		// After stopping the service the buttons return to the new-log layout.
		stopService(new Intent(this, LocalService.class));
		setVisibleButtons();
	}

    protected void startNewSession() {
    	isNewLog     = false;
		isActiveMode = true;
		isOnPause    = false;
		startService(new Intent(this, LocalService.class));
		setVisibleButtons();
	}
    
	private void setVisibleButtons() {
		// If none of the three states match, for example when all flags are false, no buttons or
		// titles change.
		if (isNewLog) {
			btnStart.setVisibility(View.VISIBLE);
			btnStop.setVisibility(View.INVISIBLE);
			btnPause.setVisibility(View.INVISIBLE);
			btnContinue.setVisibility(View.INVISIBLE);
			setTabTitle(R.string.new_log);
		} else if (isActiveMode && !isOnPause) {
			btnStart.setVisibility(View.INVISIBLE);
			btnStop.setVisibility(View.VISIBLE);
			btnPause.setVisibility(View.VISIBLE);
			btnContinue.setVisibility(View.INVISIBLE);
			setTabTitle(R.string.active_log);
		} else if (isActiveMode && isOnPause) {
			btnStart.setVisibility(View.INVISIBLE);
			btnStop.setVisibility(View.VISIBLE);
			btnPause.setVisibility(View.INVISIBLE);
			btnContinue.setVisibility(View.VISIBLE);
			setTabTitle(R.string.active_log);
		}

	}
	
    private void setTabTitle(int activeLog) {
		// Requires ActivityMain.tabHost to be set; the first tab's title view is found through
		// R.id.title from the tab indicator layout.
		TextView title = (TextView) ActivityMain.tabHost.getTabWidget().getChildAt(ActivityMain.NEW_LOG_POSSITION).findViewById(R.id.title);
		title.setText(activeLog);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		txtUserName.setText(Singleton.mDBFile.getUserById(Settings.lCurrentUserId).strUserName);
		 
		// Rechecks GPS on every resume, since the user may have changed it in the location
		// settings.
		LocalService.setStatus(isGPSon());
	}
	
	/**
	 * Returns true if GPS is enabled, otherwise offers to open the location settings.
	 */
	private boolean checkGPS() {
		// Briefly registers this activity as a GPS listener, checks whether the provider is
		// enabled, and removes the listener. Returns true only when GPS is on; if it is off, or
		// the check throws, it shows the settings dialog and returns false, so the user must press
		// the button again afterwards.
		boolean isGPS=false;
 		
  	 	try { 
  			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Register the listener with the Location Manager to receive location updates from GPS
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
			
			isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (isGPS) {
				if (locationManager != null) {
	   	 			locationManager.removeUpdates(ActivityNewActiveLog.this);
	   	 		}
				return true;
			} else {
				checkGps();
			}
		} catch (Exception e) {
			checkGps();
		}
		return false;
			
	}

	/**
	 * The dialog cannot be dismissed by back; the positive button opens the system location
	 * settings and the negative one just closes the dialog.
	 */
	public void checkGps() {
		
	   	    if (locationManager != null) {
	   	 		locationManager.removeUpdates(ActivityNewActiveLog.this);
	   	 	}
	   					
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
								
			String strTitle = getResources().getString(R.string.Attention);
			builder.setTitle(strTitle);
			
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			
			String strQuestion = getResources().getString(R.string.gps_not_on);
	        
			String strYes = getResources().getString(R.string.gps_settings);
			String strCancel = getResources().getString(R.string.cancel);
	        
			
			builder.setMessage(strQuestion)
			.setCancelable(false)
			.setPositiveButton(strYes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				}
			}).setNegativeButton(strCancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			
			final AlertDialog alertDialog = builder.create();
	 		alertDialog.show();
	 	
	}

	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// Only back and home finish the activity and report the key as handled; every other key
		// returns false whatever the superclass returned.
		boolean OK = false;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_HOME:
				finish();
				OK = true;
		}
		
		return OK;
	}

	/**
	 * The listener callbacks are empty because the listener is registered only for the length of a
	 * GPS check.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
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
	
	/**
	 * The same check as checkGPS without the dialog; any exception yields false.
	 */
	public boolean isGPSon() {
		LocationManager locationManager = null;
		boolean isGPS = false;
			
		try {
		    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Register the listener with the Location Manager to receive location updates from GPS
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
			isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (locationManager != null) {
	   	 		locationManager.removeUpdates(ActivityNewActiveLog.this);
	   	 	}
	    } catch (Exception e) {
	    	isGPS = false;
		}
			
		return isGPS;
	
	}
}
