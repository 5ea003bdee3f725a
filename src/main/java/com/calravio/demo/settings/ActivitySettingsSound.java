/*
 * Builds the sound settings screen in code and keeps the shared Settings fields in step with its
 * widgets. onCreate creates four checkboxes, and createPreferenceHierarchy titles them, seeds each
 * from its Settings flag and adds listeners that write changes back. The level category adds a
 * default-sound checkbox and a 0 to 100 seek bar. setPreferenceDependencies must run after the
 * screen is attached, because it finds preferences by key. updateFullscreenStatus applies
 * brightness, status-bar flags and orientation from Settings on create and on every resume.
 */
package com.calravio.demo.settings;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.WindowManager;

import com.calravio.demo.R;

public class ActivitySettingsSound extends PreferenceActivity {
	Resources res;
	/**
	 * Unlike the four checkboxes below, this one is built inside createPreferenceHierarchy. The
	 * others are created in onCreate first because the hierarchy code configures them and their
	 * listeners read them.
	 */
	private CheckBoxPreference isDefSound;
	private CheckBoxPreference muteAll;
	private CheckBoxPreference maxSpeed;
	private CheckBoxPreference maxAcceleration;
	private CheckBoxPreference maxDeceleration;

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        res = getResources();
        muteAll = new CheckBoxPreference(this);
        maxSpeed = new CheckBoxPreference(this);
        maxAcceleration = new CheckBoxPreference(this);
        maxDeceleration = new CheckBoxPreference(this);
        // The screen must be attached before setPreferenceDependencies, which looks preferences up
        // by key through the preference manager. Without a screen those lookups return null, and
        // the null checks there would skip all the wiring.
        setPreferenceScreen(createPreferenceHierarchy());
        setPreferenceDependencies();
        updateFullscreenStatus();
    }

    protected void onResume() {
    	super.onResume();
    	// Display values are applied again on each resume, so values changed while this activity
    	// was in the background take effect when it returns.
    	updateFullscreenStatus();
    }
    
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @SuppressWarnings("deprecation")
	private PreferenceScreen createPreferenceHierarchy() {
        // Root
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

        PreferenceCategory soundLaunch = new PreferenceCategory(this);
        soundLaunch.setTitle(res.getString(R.string.sounds));
        root.addPreference(soundLaunch);
        
        muteAll.setTitle(res.getString(R.string.Mute_All));
        muteAll.setKey("MuteAll");
        muteAll.setChecked(Settings.isMuteAllSounds);
        // With disable-dependents-state set to true, checking this box disables every preference
        // that depends on "MuteAll". The three alert boxes are tied to it in
        // setPreferenceDependencies.
        muteAll.setDisableDependentsState(true);
        muteAll.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The checkbox toggles itself before its click listener runs, so isChecked()
				// already returns the new state here.
				Settings.isMuteAllSounds = muteAll.isChecked();		
				return true;
			}
		});
        soundLaunch.addPreference(muteAll);
        
        maxSpeed.setTitle(res.getString(R.string.max_speed));
        maxSpeed.setKey("MaxSpeed");
        maxSpeed.setChecked(Settings.isSoundOnMaxSpeed);
        maxSpeed.setSummary(res.getString(R.string.beep_max_speed));
        maxSpeed.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
		        Settings.isSoundOnMaxSpeed = maxSpeed.isChecked();
		        // If an alert is switched on while everything is muted, the mute is cleared in
		        // both the widget and Settings, so the two stay in agreement.
		        if(maxSpeed.isChecked() && muteAll.isChecked()){
		        	muteAll.setChecked(false);
		        	Settings.isMuteAllSounds = false; 
		        }
				return true;
			}
		});
        soundLaunch.addPreference(maxSpeed);
        
        maxAcceleration.setTitle(res.getString(R.string.max_acceleration));
        maxAcceleration.setKey("MaxAcc");
        maxAcceleration.setChecked(Settings.isSoundOnMaxAcceleration);
        maxAcceleration.setSummary(res.getString(R.string.beep_max_acceleration));
        maxAcceleration.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Settings.isSoundOnMaxAcceleration = maxAcceleration.isChecked();	
				// This applies the same unmute rule as the max-speed box.
				if(maxAcceleration.isChecked() && muteAll.isChecked()){
		        	muteAll.setChecked(false);
		        	Settings.isMuteAllSounds = false; 
		        }
				return true;
			} 
		});
        soundLaunch.addPreference(maxAcceleration);
        
        maxDeceleration.setTitle(res.getString(R.string.max_deceleration));
        maxDeceleration.setKey("MaxDec");
        maxDeceleration.setChecked(Settings.isSoundOnMaxDeceleration);
        maxDeceleration.setSummary(res.getString(R.string.beep_max_deceleration));
        maxDeceleration.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Settings.isSoundOnMaxDeceleration = maxDeceleration.isChecked();
				if(maxDeceleration.isChecked() && muteAll.isChecked()){
		        	muteAll.setChecked(false);
		        	Settings.isMuteAllSounds = false; 
		        }
				return true; 
			} 
		});
        soundLaunch.addPreference(maxDeceleration);

        PreferenceCategory soundLevel = new PreferenceCategory(this);
        soundLevel.setTitle(res.getString(R.string.sound_level));
        root.addPreference(soundLevel);
        
        isDefSound = new CheckBoxPreference(this);
        isDefSound.setKey("isDefSound");
        isDefSound.setChecked(Settings.isDefaultSound);
        // Checking default sound disables the level bar, which setPreferenceDependencies ties to
        // "isDefSound".
        isDefSound.setDisableDependentsState(true);
        isDefSound.setTitle(res.getString(R.string.is_def_notification));
        isDefSound.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Settings.isDefaultSound = isDefSound.isChecked();		
				return true;
			}
		});
        soundLevel.addPreference(isDefSound);
        
        final SeekBarPreference seekLevel = new SeekBarPreference(this, null);
        seekLevel.setKey("iSoundLevel");
        seekLevel.setTitle(res.getString(R.string.sound_level));
        // The range is set to 0..100 before setProgress seeds the bar from Settings.iSoundLevel.
        seekLevel.setMax(100);
        seekLevel.setDialogTitle(res.getString(R.string.sound_level));
        seekLevel.setProgress(Settings.iSoundLevel);
        seekLevel.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// This copies the bar's own progress rather than newValue. It then returns false,
				// which under the Preference change contract tells the caller not to store
				// newValue itself.
				Settings.iSoundLevel = seekLevel.getProgress();
				return false;
			}
		});
        soundLevel.addPreference(seekLevel);
        
        return root;
    }
    
    @SuppressWarnings("deprecation")
    protected void setPreferenceDependencies() {
        Preference childPref = getPreferenceManager().findPreference("iSoundLevel");
        if (childPref != null) {
            childPref.setDependency("isDefSound");
        }
        Preference cpMaxSpeed = getPreferenceManager().findPreference("MaxSpeed");
        Preference cpMaxAcc = getPreferenceManager().findPreference("MaxAcc");
        Preference cpMaxDec = getPreferenceManager().findPreference("MaxDec");
        // The three alert boxes are linked only when all three keys are found. If any lookup
        // returns null, none of them is tied to "MuteAll".
        if (cpMaxSpeed != null && cpMaxAcc != null && cpMaxDec != null) {
        	cpMaxSpeed.setDependency("MuteAll");
        	cpMaxAcc.setDependency("MuteAll");
        	cpMaxDec.setDependency("MuteAll");
        }
    }
    
    private void updateFullscreenStatus() { 
        // When default brightness is on, the window brightness is left untouched.
        if (!Settings.isDefaultBrightness) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The cast comes before the division, so a level of 75 gives 0.75f. Integer division
            // would give 0 for every level under 100.
            lp.screenBrightness = (float) Settings.iBrightnessLevel / 100;
            getWindow().setAttributes(lp);
        }
        if (Settings.isShownNotificationBar) {
    	    // Each branch adds one of the two opposing flags and clears the other, so after this
    	    // call the window carries only one of them.
    	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
    	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);   
        }
        // Any orientation value other than the two Settings constants falls through to
        // unspecified, which leaves the choice to the system.
        if (Settings.iDisplayOrientation == Settings.LANDSCAPE_ORIENTATION) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (Settings.iDisplayOrientation == Settings.PORTRAIT_ORIENTATION){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }
}
