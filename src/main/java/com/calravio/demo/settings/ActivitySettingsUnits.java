/*
 * Builds a units settings screen in code with one category of five list choices: date, time,
 * distance, speed and acceleration. Each list method loads two parallel resource arrays, one of
 * labels and one of values, and seeds the list from the matching Settings index. Its change
 * listener maps the chosen value back to a position, writes that position to Settings and shows
 * the label there as the summary. updateFullscreenStatus applies brightness, status-bar flags and
 * orientation from Settings before the screen is built and again on each resume.
 */
package com.calravio.demo.settings;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.WindowManager;

import com.calravio.demo.R;

public class ActivitySettingsUnits extends PreferenceActivity {
	/**
	 * Resources are cached in onCreate and read by every list method, so this field must be
	 * assigned before createPreferenceHierarchy runs.
	 */
	Resources res;

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);        
        res = getResources();
        updateFullscreenStatus();
        setPreferenceScreen(createPreferenceHierarchy());
    }
    
    protected void onResume() {
    	super.onResume();
        // Display settings are applied again on each resume, so values changed while this screen
        // was in the background take effect on return.
        updateFullscreenStatus();
    }
    
    @SuppressWarnings("deprecation")
	private PreferenceScreen createPreferenceHierarchy() {
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
     
        PreferenceCategory dialogBasedPrefCat = new PreferenceCategory(this);
        dialogBasedPrefCat.setTitle(res.getString(R.string.units));
        root.addPreference(dialogBasedPrefCat);

        // The lists are added in call order, which is the order they appear in the category.
        setDateFormat(dialogBasedPrefCat);
        setTimeFormat(dialogBasedPrefCat);
        setDistanceFormat(dialogBasedPrefCat);
        setSpeedFormat(dialogBasedPrefCat);
        setAccelerationFormat(dialogBasedPrefCat);

        return root;
    }
    
    private void setDateFormat(PreferenceCategory dialogBasedPrefCat) { 
        //create the list preference
        final CharSequence[] entries = res.getTextArray(R.array.date_entry);
        // entries holds the labels shown to the user, and entries_val the strings the list reports
        // as newValue. They are paired by position, and the listener's loop runs over
        // entries.length, so entries_val must be at least that long.
        final CharSequence[] entries_val = res.getTextArray(R.array.date_val);
        final ListPreference dateFormat = new ListPreference(this);
        // Settings.iDateFormat is a position in these arrays, not one of the value strings.
        int defaultValue = Settings.iDateFormat;
        
        dateFormat.setEntries(entries);
        dateFormat.setEntryValues(entries_val);
        dateFormat.setDialogTitle(res.getString(R.string.date_format));
        dateFormat.setTitle(res.getString(R.string.date_format));
        // The default is that position written as a decimal string, so index 2 becomes "2". It
        // selects an entry only if that exact string appears in entries_val.
        dateFormat.setDefaultValue(Integer.toString(defaultValue));
        dateFormat.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        	@Override
        	public boolean onPreferenceChange(Preference pref, Object newValue) {
        		// Loop through entries searching entry corresponding to new
        	    // value and setting it to current summary
        	    for (int i = 0; i < entries.length; i++) {
            	    // This is a linear search by string equality. If newValue equals
            	    // entries_val[1], the summary becomes entries[1] and Settings.iDateFormat
            	    // becomes 1. The break stops at the first match if values repeat. If nothing
            	    // matches, neither the summary nor Settings changes, yet the listener still
            	    // returns true.
            	    if (entries_val[i].equals(newValue.toString())) { 	
            	        dateFormat.setSummary(entries[i]);
            	        Settings.iDateFormat = i;
            	      	break;
            	    }
            	}
            	//true if the user's choice should be persisted (added to the Preference)
            	return true; 
            }       
        }); 
        // This shows the current label at startup. A Settings index outside 0 to entries.length -
        // 1 throws ArrayIndexOutOfBoundsException here.
        dateFormat.setSummary(entries[defaultValue]);
        dialogBasedPrefCat.addPreference(dateFormat);
    }
    
    private void setTimeFormat(PreferenceCategory dialogBasedPrefCat) { 
        //create the list preference
        final CharSequence[] entries = res.getTextArray(R.array.time_entry);
        // This list uses the same label and value pairing, driven by time_entry, time_val and
        // Settings.iTimeFormat.
        final CharSequence[] entries_val = res.getTextArray(R.array.time_val);
        final ListPreference timeFormat = new ListPreference(this);
        int defaultValue = Settings.iTimeFormat;
        
        timeFormat.setEntries(entries);
        timeFormat.setEntryValues(entries_val);
        timeFormat.setDialogTitle(res.getString(R.string.time_format));
        timeFormat.setTitle(res.getString(R.string.time_format));
        timeFormat.setDefaultValue(Integer.toString(defaultValue));
        timeFormat.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        	@Override
        	public boolean onPreferenceChange(Preference pref, Object newValue) {
        		// Loop through entries searching entry corresponding to new
        	    // value and setting it to current summary
        	    for (int i = 0; i < entries.length; i++) {
            	    // A match writes its position to Settings.iTimeFormat and its label to the
            	    // summary.
            	    if (entries_val[i].equals(newValue.toString())) { 	
            	        timeFormat.setSummary(entries[i]);
            	        Settings.iTimeFormat = i;
            	      	break;
            	    }
            	}
            	//true if the user's choice should be persisted (added to the Preference)
            	return true; 
            }       
        }); 
        // Settings.iTimeFormat must be a valid index into time_entry, or this line throws.
        timeFormat.setSummary(entries[defaultValue]);
        dialogBasedPrefCat.addPreference(timeFormat);
    }
    
    private void setDistanceFormat(PreferenceCategory dialogBasedPrefCat) { 
        //create the list preference
        final CharSequence[] entries = res.getTextArray(R.array.distance_entry);
        // The distance labels and values come from distance_entry and distance_val, paired by
        // position.
        final CharSequence[] entries_val = res.getTextArray(R.array.distance_val);
        final ListPreference distanceFormat = new ListPreference(this);
        // The current distance choice is read as a position from Settings.iDistanceFormat.
        int defaultValue = Settings.iDistanceFormat;
        
        distanceFormat.setEntries(entries);
        distanceFormat.setEntryValues(entries_val);
        distanceFormat.setDialogTitle(res.getString(R.string.distance));
        distanceFormat.setTitle(res.getString(R.string.distance));
        distanceFormat.setDefaultValue(Integer.toString(defaultValue));
        distanceFormat.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        	@Override
        	public boolean onPreferenceChange(Preference pref, Object newValue) {
        		// Loop through entries searching entry corresponding to new
        	    // value and setting it to current summary
        	    for (int i = 0; i < entries.length; i++) {
            	    // For example, a match at position 0 stores 0 in Settings.iDistanceFormat and
            	    // shows entries[0].
            	    if (entries_val[i].equals(newValue.toString())) { 	
            	        distanceFormat.setSummary(entries[i]);
            	        Settings.iDistanceFormat = i;
            	      	break;
            	    }
            	}
            	//true if the user's choice should be persisted (added to the Preference)
            	return true; 
            }       
        }); 
        // Settings.iDistanceFormat must be within the bounds of distance_entry.
        distanceFormat.setSummary(entries[defaultValue]);
        dialogBasedPrefCat.addPreference(distanceFormat);
    }
    
    private void setSpeedFormat(PreferenceCategory dialogBasedPrefCat) { 
        //create the list preference
        final CharSequence[] entries = res.getTextArray(R.array.speed_entry);
        // The speed list is paired from speed_entry and speed_val.
        final CharSequence[] entries_val = res.getTextArray(R.array.speed_val);
        final ListPreference speedFormat = new ListPreference(this);
        // The speed list reads and writes Settings.iSpeedType, not a field ending in Format.
        int defaultValue = Settings.iSpeedType;
        
        speedFormat.setEntries(entries);
        speedFormat.setEntryValues(entries_val);
        speedFormat.setDialogTitle(res.getString(R.string.speed));
        speedFormat.setTitle(res.getString(R.string.speed));
        speedFormat.setDefaultValue(Integer.toString(defaultValue));
        speedFormat.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        	@Override
        	public boolean onPreferenceChange(Preference pref, Object newValue) {
        		// Loop through entries searching entry corresponding to new
        	    // value and setting it to current summary
        	    for (int i = 0; i < entries.length; i++) {
            	    // On a match, the position is stored in Settings.iSpeedType. With no match,
            	    // the old speed setting and summary stay.
            	    if (entries_val[i].equals(newValue.toString())) { 	
            	        speedFormat.setSummary(entries[i]);
            	        Settings.iSpeedType = i;
            	      	break;
            	    }
            	}
            	//true if the user's choice should be persisted (added to the Preference)
            	return true; 
            }       
        }); 
        // Settings.iSpeedType must be within the bounds of speed_entry.
        speedFormat.setSummary(entries[defaultValue]);
        dialogBasedPrefCat.addPreference(speedFormat);
    }
    
    private void setAccelerationFormat(PreferenceCategory dialogBasedPrefCat) { 
        //create the list preference
        final CharSequence[] entries = res.getTextArray(R.array.acceleration_entry);
        // The acceleration labels and values come from acceleration_entry and acceleration_val.
        final CharSequence[] entries_val = res.getTextArray(R.array.acceleration_val);
        final ListPreference accelerationFormat = new ListPreference(this);
        int defaultValue = Settings.iAccelerationFormat;
        
        accelerationFormat.setEntries(entries);
        accelerationFormat.setEntryValues(entries_val);
        accelerationFormat.setDialogTitle(res.getString(R.string.acceleration));
        accelerationFormat.setTitle(res.getString(R.string.acceleration));
        accelerationFormat.setDefaultValue(Integer.toString(defaultValue));
        accelerationFormat.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        	@Override
        	public boolean onPreferenceChange(Preference pref, Object newValue) {
        		// Loop through entries searching entry corresponding to new
        	    // value and setting it to current summary
        	    for (int i = 0; i < entries.length; i++) {
            	    // A match stores its position in Settings.iAccelerationFormat and updates the
            	    // summary to the matching label.
            	    if (entries_val[i].equals(newValue.toString())) { 	
            	    	accelerationFormat.setSummary(entries[i]);
            	        Settings.iAccelerationFormat = i;
            	      	break;
            	    }
            	}
            	//true if the user's choice should be persisted (added to the Preference)
            	return true; 
            }       
        }); 
        // Settings.iAccelerationFormat must be within the bounds of acceleration_entry.
        accelerationFormat.setSummary(entries[defaultValue]);
        dialogBasedPrefCat.addPreference(accelerationFormat);
    }
    
    @SuppressWarnings("unused")
	private void setHeightFormat(PreferenceCategory dialogBasedPrefCat) { 
        //create the list preference
        final CharSequence[] entries = res.getTextArray(R.array.height_entry);
        final CharSequence[] entries_val = res.getTextArray(R.array.height_val);
        final ListPreference heightFormat = new ListPreference(this);
        int defaultValue = Settings.iHeightFormat;
        
        heightFormat.setEntries(entries);
        heightFormat.setEntryValues(entries_val);
        heightFormat.setDialogTitle(res.getString(R.string.height));
        heightFormat.setTitle(res.getString(R.string.height));
        heightFormat.setDefaultValue(Integer.toString(defaultValue));
        heightFormat.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        	@Override
        	public boolean onPreferenceChange(Preference pref, Object newValue) {
        		// Loop through entries searching entry corresponding to new
        	    // value and setting it to current summary
        	    for (int i = 0; i < entries.length; i++) {
            	    if (entries_val[i].equals(newValue.toString())) { 	
            	    	heightFormat.setSummary(entries[i]);
            	        Settings.iHeightFormat = i;
            	      	break;
            	    }
            	}
            	//true if the user's choice should be persisted (added to the Preference)
            	return true; 
            }       
        }); 
        heightFormat.setSummary(entries[defaultValue]);
        dialogBasedPrefCat.addPreference(heightFormat);
    }
    
    private void updateFullscreenStatus() { 
        // This has the same display logic as the sound screen. When default brightness is off, the
        // level divided by 100 becomes the window brightness, so 40 gives 0.4f. The float cast
        // keeps levels below 100 from collapsing to 0.
        if (!Settings.isDefaultBrightness) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = (float) Settings.iBrightnessLevel / 100;
            getWindow().setAttributes(lp);
        }
        // One of the two opposing fullscreen flags is added and the other cleared, so the window
        // never ends up holding both from this call.
        if (Settings.isShownNotificationBar) {
    	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
    	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);   
        }
        // Values other than the landscape and portrait constants request an unspecified
        // orientation.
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
