/*
 * Holds the app's preferences as public static fields and moves them to and from a key/value
 * settings store in DBMgr, using each field's own name as its key string. initDB_Settings inserts
 * one row per key seeded from the current field values. loadSettings copies the stored rows back
 * into the fields. storeSettings writes every field with update calls on those rows, while
 * storeUserSettings and storeLogSettings each update a single key. A key added to one of these
 * methods has to be added to the others with the same spelling.
 */
package com.calravio.demo.settings;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.calravio.demo.DBMgr;

/**
 * All members are static, so the whole app shares one copy of each setting and every write from
 * anywhere lands in the same fields.
 */
public class Settings {

	/**
	 * Distance unit codes 0 to 2. Each group of codes below starts again at 0, so the same number
	 * means different things in different groups; compare a code only with its own group.
	 */
	public static final int DISTANCE_KM = 0;
	public static final int DISTANCE_Statute_Miles = 1;
	public static final int DISTANCE_Nautical_Miles = 2;
	
	public static final int ACCELERATION_G = 0;
	public static final int ACCELERATION_M = 1;
	public static final int ACCELERATION_F = 2;
	/**
	 * Orientation codes also reuse the values 0 to 2.
	 */
	public static final int PORTRAIT_ORIENTATION = 0;
	public static final int LANDSCAPE_ORIENTATION = 1;
	public static final int AUTO_ORIENTATION = 2;
	
	/**
	 * Wallpaper source codes 0 to 3.
	 */
	public static final int WALLPAPER_DEAFULT = 0;
	public static final int WALLPAPER_GALLERY = 1;
	public static final int WALLPAPER_COLOR = 2;
	public static final int WALLPAPER_TRANSPARENT = 3;
	
	/**
	 * initDB_Settings writes these starting values into a new database, so changing a default here
	 * changes what new databases start with; on an existing database, loadSettings overwrites the
	 * field with the stored value.
	 */
	public static int iSortById = 0;
	public static int iMinGPSAccuracy = 0;
	public static int iDateFormat = 0;
	public static int iTimeFormat = 0;
	public static int iDistanceFormat = 0;
	public static int iSpeedType = 0;
	public static int iAccelerationFormat = 0;
	public static int iHeightFormat = 0;
	public static int iDisplayOrientation = 0;
	public static int iNightDisplay = 0;
	public static int iWallpaperType = 0;
	
	public static boolean isMuteAllSounds = false;
	public static boolean isSoundOnMaxSpeed = false;
	public static boolean isSoundOnMaxDeceleration = false;
	public static boolean isSoundOnMaxAcceleration = false;
	public static boolean isKeepScreenOn = false;
	public static boolean isShownNotificationBar = false;
	public static boolean isIconInNotificationBar = true;
	
	/**
	 * The color is held as a packed ARGB int, stored under an integer key, and is black by
	 * default.
	 */
	public static int iColor = Color.BLACK;
	public static String strWallpaperPath = "";
	/**
	 * None of the methods in this class reads or writes these three max values or mWallpaper.
	 */
	public static float fMaxSpeed = 0f;
	public static float fMaxDeceleration = 0f;
	public static float fMaxAcceleration = 0f;
	public static String strPicturePath = "";
	public static boolean isTransparency = false;
	public static int iTransparencyLevel = 30;
	public static int iSoundLevel = 50;
	public static boolean isDefaultSound = true;
	public static int iBrightnessLevel = 50;
	public static boolean isDefaultBrightness = true;
	
	public static long lCurrentUserId = 0;
	/**
	 * Being a static reference, this starts as null each time the class is loaded.
	 */
	public static Drawable mWallpaper = null;
	/**
	 * iLogNumber starts at 1 and has its own store method, storeLogSettings, so it can be saved
	 * without rewriting every key.
	 */
	public static int iLogNumber = 1;
	
	public static boolean isRequireGPStoStart = true;
	
	
	/**
	 * Inserts a row for every persisted key, taking the values from the fields as they are at call
	 * time. Unlike the store methods it does not test db for null, and it always returns true.
	 */
	public static boolean initDB_Settings(DBMgr db)
	{				
		db.settings_insertInteger("iSortById", Settings.iSortById);
		db.settings_insertInteger("iMinGPSAccuracy", Settings.iMinGPSAccuracy);
		db.settings_insertInteger("iDateFormat", Settings.iDateFormat);
		db.settings_insertInteger("iTimeFormat", Settings.iTimeFormat);
		db.settings_insertInteger("iDistanceFormat", Settings.iDistanceFormat);		
		db.settings_insertInteger("iSpeedType", Settings.iSpeedType);
		db.settings_insertInteger("iAccelerationFormat", Settings.iAccelerationFormat);		
		db.settings_insertInteger("iHeightFormat", Settings.iHeightFormat);
		db.settings_insertInteger("iDisplayOrientation", Settings.iDisplayOrientation);
		db.settings_insertInteger("iNightDisplay", Settings.iNightDisplay);
		db.settings_insertInteger("iWallpaperType", Settings.iWallpaperType);
		
		db.settings_insertBoolean("isMuteAllSounds", Settings.isMuteAllSounds);
		db.settings_insertBoolean("isSoundOnMaxSpeed", Settings.isSoundOnMaxSpeed);
		db.settings_insertBoolean("isSoundOnMaxDeceleration", Settings.isSoundOnMaxDeceleration);
		db.settings_insertBoolean("isSoundOnMaxAcceleration", Settings.isSoundOnMaxAcceleration);
		db.settings_insertBoolean("isKeepScreenOn", Settings.isKeepScreenOn);
		db.settings_insertBoolean("isShownNotificationBar", Settings.isShownNotificationBar);
		db.settings_insertBoolean("isIconInNotificationBar", Settings.isIconInNotificationBar);
				
		db.settings_insertInteger("iColor", Settings.iColor);
		db.settings_insertString("strWallpaperPath", Settings.strWallpaperPath);
		
		db.settings_insertBoolean("isTransparency", Settings.isTransparency);
		db.settings_insertInteger("iTransparencyLevel", Settings.iTransparencyLevel);
		db.settings_insertInteger("iSoundLevel", Settings.iSoundLevel);
		db.settings_insertBoolean("isDefaultSound", Settings.isDefaultSound);
		db.settings_insertInteger("iBrightnessLevel", Settings.iBrightnessLevel);
		db.settings_insertBoolean("isDefaultBrightness", Settings.isDefaultBrightness);
		
		// These two keys are seeded with literal values rather than from their fields, so a new
		// database starts with an empty picture path and user id 0 whatever the fields hold.
		db.settings_insertString("strPicturePath","");
		db.settings_insertLong("lCurrentUserId", 0L);
		db.settings_insertInteger("iLogNumber", Settings.iLogNumber);
		
		db.settings_insertBoolean("isRequireGPStoStart", Settings.isRequireGPStoStart);
		
		return true;
	}
	
	
	/**
	 * Copies the stored integer, boolean, string and long values into the static fields. Keys must match
	 * those used by initDB_Settings and storeSettings. Always returns true.
	 */
	public static boolean loadSettings(DBMgr db)
	{
		// Every persisted field is overwritten, so in-memory changes not yet passed to a store
		// method are lost by a reload.
		Settings.iSortById = db.settings_getInteger("iSortById");
		Settings.iMinGPSAccuracy = db.settings_getInteger("iMinGPSAccuracy");
		Settings.iDateFormat = db.settings_getInteger("iDateFormat");
		Settings.iTimeFormat = db.settings_getInteger("iTimeFormat");
		Settings.iDistanceFormat = db.settings_getInteger("iDistanceFormat");
		Settings.iSpeedType = db.settings_getInteger("iSpeedType");
		Settings.iAccelerationFormat = db.settings_getInteger("iAccelerationFormat");
		Settings.iHeightFormat = db.settings_getInteger("iHeightFormat");
		Settings.iDisplayOrientation = db.settings_getInteger("iDisplayOrientation");
		Settings.iNightDisplay = db.settings_getInteger("iNightDisplay");
		Settings.iWallpaperType = db.settings_getInteger("iWallpaperType");
		
		Settings.isMuteAllSounds = db.getBoolean("isMuteAllSounds");
		Settings.isSoundOnMaxSpeed = db.getBoolean("isSoundOnMaxSpeed");
		Settings.isSoundOnMaxDeceleration = db.getBoolean("isSoundOnMaxDeceleration");
		Settings.isSoundOnMaxAcceleration = db.getBoolean("isSoundOnMaxAcceleration");
		Settings.isKeepScreenOn = db.getBoolean("isKeepScreenOn");
		Settings.isShownNotificationBar = db.getBoolean("isShownNotificationBar");
		Settings.isIconInNotificationBar = db.getBoolean("isIconInNotificationBar");
				
		Settings.iColor = db.settings_getInteger("iColor");
		Settings.strWallpaperPath = db.settings_getString("strWallpaperPath");
		
		Settings.isTransparency = db.getBoolean("isTransparency");
		Settings.iTransparencyLevel = db.settings_getInteger("iTransparencyLevel");
		Settings.iSoundLevel= db.settings_getInteger("iSoundLevel");
		Settings.isDefaultSound = db.getBoolean("isDefaultSound");
		Settings.iBrightnessLevel = db.settings_getInteger("iBrightnessLevel");
		Settings.isDefaultBrightness = db.getBoolean("isDefaultBrightness");
		
		Settings.strPicturePath = db.settings_getString("strPicturePath");
		Settings.lCurrentUserId = db.settings_getLong("lCurrentUserId");
		Settings.iLogNumber = db.settings_getInteger("iLogNumber");
		
		Settings.isRequireGPStoStart = db.getBoolean("isRequireGPStoStart");
		
		
		return true;
	}
	
	
	/**
	 * Writes every persisted field back with update calls, using the same keys as initDB_Settings.
	 * A null db is only logged, and true is returned either way, so the result does not tell the
	 * caller whether anything was written.
	 */
	public static boolean storeSettings(DBMgr db)
	{
		if (db == null)
		{
			Log.d("DBMGR", "null");
		}
		else
		{
			db.settings_updateInteger ("iSortById", Settings.iSortById);
			db.settings_updateInteger ("iMinGPSAccuracy", Settings.iMinGPSAccuracy);
			db.settings_updateInteger ("iDateFormat", Settings.iDateFormat);
			db.settings_updateInteger ("iTimeFormat", Settings.iTimeFormat);
			db.settings_updateInteger ("iDistanceFormat", Settings.iDistanceFormat);
			db.settings_updateInteger ("iSpeedType", Settings.iSpeedType);
			db.settings_updateInteger ("iAccelerationFormat", Settings.iAccelerationFormat);
			db.settings_updateInteger ("iHeightFormat", Settings.iHeightFormat);
			db.settings_updateInteger ("iDisplayOrientation", Settings.iDisplayOrientation);
			db.settings_updateInteger ("iNightDisplay", Settings.iNightDisplay);
			db.settings_updateInteger ("iWallpaperType", Settings.iWallpaperType);
			
			db.settings_updateBoolean ("isMuteAllSounds", Settings.isMuteAllSounds);
			db.settings_updateBoolean ("isSoundOnMaxSpeed", Settings.isSoundOnMaxSpeed);
			db.settings_updateBoolean ("isSoundOnMaxDeceleration", Settings.isSoundOnMaxDeceleration);
			db.settings_updateBoolean ("isSoundOnMaxAcceleration", Settings.isSoundOnMaxAcceleration);
			db.settings_updateBoolean ("isKeepScreenOn", Settings.isKeepScreenOn);
			db.settings_updateBoolean ("isShownNotificationBar", Settings.isShownNotificationBar);
			db.settings_updateBoolean ("isIconInNotificationBar", Settings.isIconInNotificationBar);
			
			db.settings_updateInteger ("iColor", Settings.iColor);
			db.settings_updateString ("strWallpaperPath", Settings.strWallpaperPath);
			
			db.settings_updateBoolean ("isTransparency", Settings.isTransparency);
			db.settings_updateInteger ("iTransparencyLevel", Settings.iTransparencyLevel);
			db.settings_updateInteger ("iSoundLevel", Settings.iSoundLevel);
			db.settings_updateBoolean ("isDefaultSound", Settings.isDefaultSound);
			db.settings_updateInteger ("iBrightnessLevel", Settings.iBrightnessLevel);
			db.settings_updateBoolean ("isDefaultBrightness", Settings.isDefaultBrightness);
			
			// Unlike initDB_Settings, this method writes strPicturePath and lCurrentUserId from
			// their fields.
			db.settings_updateString ("strPicturePath", Settings.strPicturePath);
			db.settings_updateLong ("lCurrentUserId", Settings.lCurrentUserId);
			db.settings_updateInteger ("iLogNumber", Settings.iLogNumber);
			
			db.settings_updateBoolean ("isRequireGPStoStart", Settings.isRequireGPStoStart);
		}
		return true;
	}
	
	
	/**
	 * Saves just the current user id and leaves the other keys untouched; null handling and the
	 * result are as in storeSettings.
	 */
	public static boolean storeUserSettings(DBMgr db)
	{
		if (db == null)
		{
			Log.d("DBMGR", "null");
		}
		else
		{
			db.settings_updateLong ("lCurrentUserId", Settings.lCurrentUserId);
		}
		
		return true;
	}
	
	/**
	 * Saves just iLogNumber, with the same null handling as storeSettings.
	 */
	public static boolean storeLogSettings(DBMgr db)
	{
		if (db == null)
		{
			Log.d("DBMGR", "null");
		}
		else
		{
			db.settings_updateInteger ("iLogNumber", Settings.iLogNumber);
		}
		
		return true;
	}
}
