/*
 * Shows every stored statistic of one session, picked by the long "id" extra of the starting
 * Intent. onCreate reads the id and binds the views. setValues then loads the session once through
 * Singleton.mDBFile.getSessionByID and formats each value with the Utils helpers; the user name
 * comes from a second lookup by the session's user_id. The OK button and the back and home keys
 * close the screen.
 */
package com.calravio.demo;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calravio.demo.db.DBSession;
import com.calravio.demo.utils.Utils;

public class ActivityViewLog extends Activity {	 
    
	// Controls
	private TextView txtPauses;
	private TextView txtDistance;
	private TextView txtMaxSpeed;
	private TextView txtAvarageSpeed;
	private TextView txtName;
	private TextView txtStartAt;
	private TextView txtEndAt;
	private TextView txtDuration;
	private TextView txtMinSpeed;
	private TextView txtMaxAcceleration;
	private TextView txtMaxDeceleration;
	private TextView txtBestTime;
	private TextView txtGPSAccuracy;
	private TextView txtGPSAvailability;
	private TextView txtVerticalDrop;
	private TextView txtStartAltitude;
	private TextView txtEndAltitude;
	private TextView txtAvgTiltDegrees;
	private TextView txtAvgTlitPercent;
	private TextView txtUserName;
	private Button btnOK;
	
	// Content
	private long id;
	private String strStartAt = "";

	// Start Activity 
    public void onCreate(Bundle savedInstanceState) 
    {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.view_log);
       // The starting Intent must carry extras with a long "id"; getExtras() returns null when
       // there are none, and getLong gives 0 for a missing key.
       id = getIntent().getExtras().getLong("id");

       // Init Controls
       txtName = (TextView) findViewById(R.id.txt_log_name);
       txtDuration = (TextView) findViewById(R.id.txt_log_duration);
       txtStartAt = (TextView) findViewById(R.id.txt_log_start);
       txtEndAt = (TextView) findViewById(R.id.txt_log_end);
       txtPauses = (TextView) findViewById(R.id.txt_log_pauses);
       txtDistance = (TextView) findViewById(R.id.txt_log_distance);
       txtMaxSpeed = (TextView) findViewById(R.id.txt_log_max_speed);
       txtAvarageSpeed = (TextView) findViewById(R.id.txt_log_avg_speed);
       txtMinSpeed = (TextView) findViewById(R.id.txt_log_min_speed);
       txtMaxAcceleration = (TextView) findViewById(R.id.txt_max_acc);
       txtMaxDeceleration = (TextView) findViewById(R.id.txt_log_max_dec);
       txtBestTime = (TextView) findViewById(R.id.txt_log_best_0_100);
       txtGPSAccuracy = (TextView) findViewById(R.id.txt_log_acuuracy);
       txtGPSAvailability = (TextView) findViewById(R.id.txt_log_availability);
       txtVerticalDrop = (TextView) findViewById(R.id.txt_log_vertical_drop);
       txtStartAltitude = (TextView) findViewById(R.id.txt_log_start_altitude);
       txtEndAltitude = (TextView) findViewById(R.id.txt_log_end_altitude);
       txtAvgTiltDegrees = (TextView) findViewById(R.id.txt_log_tilt_degrees);
       txtAvgTlitPercent = (TextView) findViewById(R.id.txt_log_tilt_pr);
       txtUserName = (TextView) findViewById(R.id.txt_log_user_name);

       btnOK = (Button) findViewById(R.id.btn_log_ok); 
       
       setValues();
       setButtonAction();
    }
    
    private void setButtonAction()
    {
    	// The button only closes the screen; nothing is saved here.
    	btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    // Set data to controls
    private void setValues()
    {
    	// Every field below comes from this one object, so a session must exist for the id.
    	DBSession log = Singleton.mDBFile.getSessionByID(id);
    	
    	txtName.setText(log.strName);
    	txtDuration.setText(Utils.convertDuration(log.iDuration));
    	txtStartAt.setText(log.tmCreated.toLocaleString());
    	txtEndAt.setText(log.tmFinished.toLocaleString());
    	txtPauses.setText(Integer.toString(log.iNumPauses));
    	txtDistance.setText(Utils.getDistance(log.fDistance));
    	txtMaxSpeed.setText(Utils.convertSpeed(log.fMaxSpeed));
    	txtAvarageSpeed.setText(Utils.convertSpeed(log.fAvgSpeed));
    	txtMinSpeed.setText(Utils.convertSpeed(log.fMinSpeed));
    	txtMaxAcceleration.setText(Utils.getAccelration(log.fMaxAccel));
    	txtMaxDeceleration.setText(Utils.getAccelration(log.fMaxDecel));
    	// fBest0_100 goes through the same duration formatter as iDuration.
    	txtBestTime.setText(Utils.convertDuration(log.fBest0_100));
    	txtGPSAccuracy.setText(Utils.getDistance(log.fAvgAccuracy));
    	// Availability is stored as a fraction; it is scaled to a percentage and truncated by the
    	// int cast, so 0.876 shows "87 %".
    	txtGPSAvailability.setText(((int)(log.fAvgAvailableGPS*100)) + " %");
    	// The altitude values are doubles, narrowed to float for Utils.getDistance, the same
    	// formatter used for distance and accuracy above.
    	txtVerticalDrop.setText(Utils.getDistance((float)log.dVerticalDrop));
    	txtStartAltitude.setText(Utils.getDistance((float)log.dStartAltitude));
    	txtEndAltitude.setText(Utils.getDistance((float)log.dEndAltitude));
    	// Tilt values are printed raw with Float.toString rather than through Utils, so 3.5 shows
    	// "3.5".
    	txtAvgTiltDegrees.setText(Float.toString(log.fAvgTiltDegrees));
    	txtAvgTlitPercent.setText(Float.toString(log.fAvgTiltPercent));
    	// A second lookup by the session's user_id; that user must still be stored, or the name
    	// can't be read.
    	txtUserName.setText(Singleton.mDBFile.getUserById(log.user_id).strUserName);
    }
    
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }

    /**
     * Only delegates to the superclass; the values are not reloaded and stay as read in onCreate.
     */
    protected void onResume() 
    {
    	super.onResume();
    }  

	// Handle Key Pressed
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		super.onKeyDown(keyCode, event);
		
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME )
		{ 
			finish();
		}
		
		return false; 
	}
}
