/*
 * Entry screen that decides whether a user has to be created first. When external storage is
 * mounted, even read-only, it initialises Singleton. If the database already holds at least one
 * user and Settings has a positive current user id, it goes straight to ActivityMain. Otherwise it
 * shows a name form. A name of three or more characters is added through Singleton.mDBFile, made
 * the current user, saved with Settings.storeUserSettings, and then the main screen opens. A
 * rejected add shows a toast and the form stays open.
 */
package com.calravio.demo;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calravio.demo.db.DBUser;
import com.calravio.demo.settings.Settings;

public class ActivityCreateUser extends Activity {	
    private NotificationManager mNM;    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog_text_entry);
        
        mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        
        // If storage is neither mounted nor read-only, nothing after setContentView runs, so the
        // OK button gets no listener.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
        	Singleton.init(getApplicationContext(),false);
        	if(Singleton.mDBFile.getNumberOfUsers() > 0 && Settings.lCurrentUserId > 0)
        	{
        		startMainScreen();
        	}
        	else
        	{
        		// Repaints the background of the window title's parent view. Both the title view
        		// and its parent are null-checked, so windows without a title are left unchanged.
        		View titleView = getWindow().findViewById(android.R.id.title);
				if (titleView != null) {
					ViewParent parent = titleView.getParent();
					if (parent != null && (parent instanceof View)) {
						View parentView = (View)parent;
						parentView.setBackgroundDrawable(getResources().getDrawable(R.drawable.under_notification_bar));
					}
				}
        		final EditText usertName = (EditText) findViewById(R.id.password_edit);
                Button btnOk = (Button) findViewById(R.id.btn_user_ok);
                btnOk.setOnClickListener(new View.OnClickListener() {											
					public void onClick(View v) {
						String strName = usertName.getText().toString();
						
						if(strName.length() >= 3)
						{
							DBUser db = new DBUser();
							db.strUserName = strName;
							if(Singleton.mDBFile.addUser(db))
							{
								// db._id is read only after addUser returns true, and that value
								// becomes the stored current user id.
								Settings.lCurrentUserId  = db._id;
								Singleton.mDBUser = db;
								Settings.storeUserSettings(Singleton.mDBMgr);
								startMainScreen();
							}
							else
							{
								Toast.makeText(getBaseContext(), "User name already exists!", Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							Toast.makeText(getBaseContext(), "User name must at leat 3 charecters", Toast.LENGTH_SHORT).show();
						}
					}
				});
        	}
        }
    }    
    
    /**
     * CLEAR_TOP brings up the main activity, and finish() removes this screen so Back does not
     * return to the name form.
     */
    protected void startMainScreen()
	{
		Intent mainIntent = new Intent(this, ActivityMain.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();
	}
    
   
}
