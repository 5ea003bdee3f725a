package com.calravio.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class SplashScreen extends Activity {
	
    /**
     * Delay in milliseconds. onCreate sets it again on every creation.
     */
    private int SPLASH_DISPLAY_LENGHT	= 1500; // milliseconds
    
    private final Handler mHandler = new Handler();
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        setTitle(R.string.app_name);
        
        // If the main activity already ran, move on with no visible delay.
        if ( ActivityMain.isStarted )
        	SPLASH_DISPLAY_LENGHT = 0;
        else
        	SPLASH_DISPLAY_LENGHT = 1500;        
        
        mHandler.postDelayed(new Runnable(){

            @Override
            public void run() {

                    /* Create an intent that will start the user creation activity. */
                    
                    Intent mainIntent = new Intent(SplashScreen.this,ActivityCreateUser.class)
                                                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // FLAG_ACTIVITY_CLEAR_TOP: if ActivityCreateUser is already in the task, the
                    // activities above it are removed and that instance is reused.
                    SplashScreen.this.startActivity(mainIntent);

                    /* Finish splash activity so user cant go back to it. */
                    SplashScreen.this.finish();
            }
    }, SPLASH_DISPLAY_LENGHT);
}

    /** A splash closed before its delay starts nothing. */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
