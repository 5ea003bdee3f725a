/*
 * Builds the settings menu in code. It has three categories: links to four sub-screens, display
 * options, and GPS options. Edits land at once in the static Settings fields through the shared
 * onPreferenceChange listener, and the preference framework saves nothing. onPause then writes all
 * of Settings through Singleton.mDBMgr in one call, which also keeps edits made on the
 * sub-screens.
 */
package com.calravio.demo.settings;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.calravio.demo.R;
import com.calravio.demo.Singleton;

/**
 * Settings menu screen: opens the units, sound, user and background screens, and sets the display
 * and GPS fields of Settings. Each key is the name of the Settings field it sets. Leaving the screen
 * stores every setting, those changed on the screens it opened included.
 */
public class ActivitySettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	Resources res;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = getResources();
		setPreferenceScreen(createPreferenceHierarchy());
		// Only after setPreferenceScreen can the dependency find its key. Default brightness
		// disables the level.
		findPreference("iBrightnessLevel").setDependency("isDefaultBrightness");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing also happens when a sub-screen opens on top of this one, so the store runs then
		// as well.
		Settings.storeSettings(Singleton.mDBMgr);
	}

	@SuppressWarnings("deprecation")
	private PreferenceScreen createPreferenceHierarchy() {
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

		PreferenceCategory screens = addCategory(root, R.string.settings);
		addScreen(screens, R.string.units, ActivitySettingsUnits.class);
		addScreen(screens, R.string.sounds, ActivitySettingsSound.class);
		addScreen(screens, R.string.user_settings, ActivitySettingsUser.class);
		addScreen(screens, R.string.Background, ActivitySettingsWallpaper.class);

		PreferenceCategory display = addCategory(root, R.string.display);
		addList(display, "iDisplayOrientation", R.string.Orientation, R.array.orientation_entry, R.array.orientation_val, Settings.iDisplayOrientation);
		addCheckBox(display, "isShownNotificationBar", R.string.full_screen, Settings.isShownNotificationBar);
		addCheckBox(display, "isIconInNotificationBar", R.string.Icon_in_the_Notification_Bar, Settings.isIconInNotificationBar);
		CheckBoxPreference defBrightness = addCheckBox(display, "isDefaultBrightness", R.string.default_brightness, Settings.isDefaultBrightness);
		// With true, dependents are disabled while the box is checked rather than while it is
		// unchecked.
		defBrightness.setDisableDependentsState(true);

		// Made in code, so the attribute set is null. Max and progress must be set before the
		// dialog opens, because onCreateDialogView reads them.
		SeekBarPreference seekLevel = new SeekBarPreference(this, null);
		seekLevel.setMax(100);
		seekLevel.setProgress(Settings.iBrightnessLevel);
		seekLevel.setDialogTitle(R.string.Brightness);
		addPreference(display, seekLevel, "iBrightnessLevel", R.string.Brightness);

		PreferenceCategory gps = addCategory(root, R.string.gps);
		addList(gps, "iMinGPSAccuracy", R.string.min_accuracy, R.array.gps_entry, R.array.gps_val, Settings.iMinGPSAccuracy);

		return root;
	}

	private PreferenceCategory addCategory(PreferenceScreen root, int titleId) {
		PreferenceCategory category = new PreferenceCategory(this);
		category.setTitle(titleId);
		root.addPreference(category);
		return category;
	}

	private void addScreen(PreferenceCategory category, int titleId, Class<?> activity) {
		Preference screen = new Preference(this);
		screen.setTitle(titleId);
		// These items hold no value. Tapping one starts the given activity from its intent.
		screen.setIntent(new Intent(this, activity));
		category.addPreference(screen);
	}

	/**
	 * The *_val arrays hold the row index as text, so the chosen value is the index to store.
	 */
	private void addList(PreferenceCategory category, String strKey, int titleId, int entriesId, int valuesId, int index) {
		ListPreference list = new ListPreference(this);
		list.setEntries(entriesId);
		list.setEntryValues(valuesId);
		// The index must be a valid row, since both setValueIndex and getEntries()[index] use it.
		// A stored setting out of range throws here. For example, index 2 selects the third value
		// and shows the third entry as the summary.
		list.setValueIndex(index);
		list.setSummary(list.getEntries()[index]);
		list.setDialogTitle(titleId);
		addPreference(category, list, strKey, titleId);
	}

	private CheckBoxPreference addCheckBox(PreferenceCategory category, String strKey, int titleId, boolean isChecked) {
		CheckBoxPreference checkBox = new CheckBoxPreference(this);
		checkBox.setChecked(isChecked);
		addPreference(category, checkBox, strKey, titleId);
		return checkBox;
	}

	/**
	 * Settings stays the only store of these values, so nothing is persisted in the preferences.
	 */
	private void addPreference(PreferenceCategory category, Preference preference, String strKey, int titleId) {
		preference.setKey(strKey);
		preference.setPersistent(false);
		preference.setTitle(titleId);
		// Every item shares this activity as its listener, so onPreferenceChange has to tell them
		// apart by key.
		preference.setOnPreferenceChangeListener(this);
		category.addPreference(preference);
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String strKey = preference.getKey();
		// List values arrive as strings holding the row index, so "2" parses to 2. Check boxes
		// deliver a Boolean. The seek bar's value is read from the preference itself, which has
		// already taken it before calling the listener.
		if (strKey.equals("iDisplayOrientation"))
			Settings.iDisplayOrientation = Integer.parseInt(newValue.toString());
		else if (strKey.equals("iMinGPSAccuracy"))
			Settings.iMinGPSAccuracy = Integer.parseInt(newValue.toString());
		else if (strKey.equals("isShownNotificationBar"))
			Settings.isShownNotificationBar = (Boolean) newValue;
		else if (strKey.equals("isIconInNotificationBar"))
			Settings.isIconInNotificationBar = (Boolean) newValue;
		else if (strKey.equals("isDefaultBrightness"))
			Settings.isDefaultBrightness = (Boolean) newValue;
		else if (strKey.equals("iBrightnessLevel"))
			Settings.iBrightnessLevel = ((SeekBarPreference) preference).getProgress();

		// The summary was set once from a fixed entry, so it is refreshed by hand. Choosing value
		// "1" shows entry 1.
		if (preference instanceof ListPreference)
			preference.setSummary(((ListPreference) preference).getEntries()[Integer.parseInt(newValue.toString())]);
		// Returning true accepts the change, so the list and the check box also take on the new
		// value.
		return true;
	}
}
