/*
 * Holds app-wide state in static fields: init() finds the external storage folder, then creates
 * the logger, battery info, DBMgr, DBFile and current DBUser, and finish() closes the logger and
 * both database objects. Settings are loaded through DBMgr before the user is chosen, since the
 * stored current user id decides whether the user is read from DBFile or left as an empty DBUser.
 * setCurrentUser() writes the new id back through Settings and DBMgr, so it needs init() first.
 */
package com.calravio.demo;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.calravio.demo.db.DBFile;
import com.calravio.demo.db.DBUser;
import com.calravio.demo.settings.Settings;
import com.calravio.demo.utils.BatteryInfo;
import com.calravio.demo.utils.FSUtils;
import com.calravio.demo.utils.Logger;

import java.io.File;

public class Singleton {
	
	private final static String _TAG = "Singleton";
	/**
	 * Null when external storage is not a directory; a Logger created in that same init() call
	 * then gets a null path.
	 */
	private static String strCardPath = null;
	private static boolean bDemoMode = false;
	private static boolean bDebug = true;
	private static Logger mLogger = null;
	private static Settings mSettings = null;
	public static DBMgr mDBMgr = null;
	public static DBFile mDBFile = null;
	private static BatteryInfo mBatteryInfo = null;
	
	public static DBUser mDBUser = null;
	
	

	public static boolean init(Context ctx, boolean bDemo) {
		
		bDemoMode = bDemo;
		bDebug = true;

		File fCard = Environment.getExternalStorageDirectory();
		if ( !fCard.isDirectory() ) {
			
			Log.e(_TAG, "Missing storage card!");
			strCardPath = null;
			
		} else {
			
			strCardPath = FSUtils.appendFileName(fCard.getAbsolutePath(), CoreSettings.STR_APP_FOLDER);
			Log.d(_TAG, "Application path: " +strCardPath);
		}
		
		// Each object is created only when missing: on the first init() call or after finish().
		// Later calls keep it, but they still update the demo flag and card path and reload settings.
		if ( mLogger == null )
			mLogger = new Logger(strCardPath);
		
		if ( mBatteryInfo == null )
			mBatteryInfo = new BatteryInfo(ctx);
		
		if ( mDBMgr == null )
			mDBMgr = new DBMgr(ctx);
		
		// Must follow DBMgr creation and come before the user lookup below, which reads
		// Settings.lCurrentUserId.
		Settings.loadSettings(mDBMgr);
		
		if ( mDBFile == null ) {

			String strPath = FSUtils.appendFileName( FSUtils.appendFileName(fCard.getAbsolutePath(), CoreSettings.STR_APP_FOLDER), CoreSettings.STR_DBFILE );
			Log.d(_TAG, "Application path: " +strCardPath);

			mDBFile = new DBFile(ctx, strPath);
			
			if ( !mDBFile.isOpen() ) {

				mDBFile.createDB();
			}
		}
		
		if ( mDBUser == null ) {
			
			// An id of 0 or less, as stored by setCurrentUser(null), means no user and gives an
			// empty DBUser whose isValid() is false.
			if ( Settings.lCurrentUserId > 0 ) {
				
				mDBUser = mDBFile.getUserById(Settings.lCurrentUserId);
			} else {
				
				mDBUser = new DBUser();
			}
		}
		
		
		return true;
	}
	
	/**
	 * Valid only after init(); otherwise mDBFile, mDBMgr and mLogger are null. It closes and drops
	 * them, so a later init() opens them again.
	 */
	public static void finish() {
		
		try {
			mDBFile.finalize();
		} catch (Throwable e) {
			
			Logger.e(_TAG, "mDBFile.finalize(): " + e.getMessage());
		}
		
		mDBMgr.finish();
		mLogger.close();
		mDBFile = null;
		mDBMgr = null;
		mLogger = null;
	}
	
	public static String getCardPath() {
		
		return strCardPath;
	}
	
	public static boolean isDemoMode() {
		
		return bDemoMode;
	}
	
	public static boolean isDebug() {
		
		return bDebug;
	}
	
	public static BatteryInfo getBatteryInfo() {
		
		return mBatteryInfo;
	}
	
	public static void setCurrentUser(DBUser user) {
		
		mDBUser = user;
		// A null user stores id 0, which init() later reads as no current user.
		long iUserId = 0;
		if ( mDBUser != null )
			iUserId = mDBUser._id;
		
		Settings.lCurrentUserId = iUserId;
		Settings.storeSettings(mDBMgr);
	}
}
