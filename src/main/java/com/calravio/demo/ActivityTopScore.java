/*
 * Shows the best recorded maximum speed, acceleration and deceleration, each followed by the name
 * of the session that reached it. onCreate binds the views, then setValues runs three sorted
 * session queries on the shared Singleton.mDBFile, takes the first row of each, loads its
 * calculated statistics and formats them with Utils. The OK button and the back and home keys
 * close the screen. The values are read once in onCreate and are not refreshed on resume.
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

import java.util.Vector;

public class ActivityTopScore extends Activity {	 
    
	// Controls
	private TextView txtMaxSpeed;
	private TextView txtMaxAcceleration;
	private TextView txtMaxDeceleration;
	private Button btnOK;

	// Start Activity 
    public void onCreate(Bundle savedInstanceState) 
    {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.top_score);

       //Controls
       txtMaxSpeed = (TextView) findViewById(R.id.txt_log_max_speed);
       txtMaxAcceleration = (TextView) findViewById(R.id.txt_max_acc);
       txtMaxDeceleration = (TextView) findViewById(R.id.txt_log_max_dec);
       btnOK = (Button) findViewById(R.id.btn_log_ok);
       
       // setValues writes into the views found above, so it must come after them; if the speed
       // query finds nothing it returns early and all three fields keep their layout text.
       setValues();
       setButtonAction();
    }
    
    private void setButtonAction()
    {
    	btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    // Set data to controls
    private void setValues()
    {
		/** SPEED */
		Vector <DBSession> arrMax = new Vector<DBSession>();
		// Only element 0 is read, so this query must put the top value first. With no finished
		// session the values stay empty.
		if (!Singleton.mDBFile.getSessions(arrMax, null, SORT_BY_SPEED, false))
			return;
    	DBSession log = arrMax.elementAt(0);
    	// getSessions fills only the session row; the statistics come from its calc row.
    	Singleton.mDBFile.getSessionCalcs(log);
    	
    	// The text is the formatted value, a " - " separator, then the session name.
    	txtMaxSpeed.setText(Utils.convertSpeed(log.fMaxSpeed) + " - " + log.strName);

    	/** ACCELERATION */
		Vector <DBSession> arrMax1 = new Vector<DBSession>();
		Singleton.mDBFile.getSessions(arrMax1, null, SORT_BY_ACCELERATION, false);
    	DBSession log1 = arrMax1.elementAt(0);
    	Singleton.mDBFile.getSessionCalcs(log1);
    	
    	txtMaxAcceleration.setText(Utils.getAccelration(log1.fMaxAccel) + " - " + log1.strName);
		/** DECELERATION */
		Vector <DBSession> arrMax2 = new Vector<DBSession>();
		// Passes true as the last argument, where the speed and acceleration queries pass false;
		// element 0 is still the row shown.
		Singleton.mDBFile.getSessions(arrMax2, null, SORT_BY_DECELERATION, true);
    	DBSession log2 = arrMax2.elementAt(0);
    	Singleton.mDBFile.getSessionCalcs(log2);
    	
    	txtMaxDeceleration.setText(Utils.getAccelration(log2.fMaxDecel) + " - " + log2.strName);
    }
    
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }

    protected void onResume() {
    	super.onResume();
    }  

	// Handle Key Pressed
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Returns false even after finishing, so the key is reported as not consumed.
		super.onKeyDown(keyCode, event);
		
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME )
		{ 
			finish();
		}
		
		return false; 
	}
	
	// Fields
	private static final int SORT_BY_DATE = 0;
	/**
	 * Sort keys handed to getSessions as its third argument.
	 */
	private static final int SORT_BY_SPEED = 1;
	private static final int SORT_BY_ACCELERATION = 2;
	private static final int SORT_BY_DECELERATION = 3;
	private static final int SORT_BY_DISTANCE = 4;
	private static final int SORT_BY_NAME = 5;
	private static final int SORT_BY_DURATION = 6;
	private static final int SORT_BY_AVG_SPEED = 7;
	private static final int SORT_BY_TIME = 8;

}
