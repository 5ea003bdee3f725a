/*
 * Keeps app settings as name/value rows in one SQLite table, with a string column and an integer
 * column that int, long and boolean values share. The constructor opens the database through the
 * inner helper. When the helper ran its create step (on a new or upgraded database), it writes the
 * key and install-time rows and calls Settings.initDB_Settings; otherwise it reads both rows back
 * into fields. Getters read the first row whose name matches, inserts add a row without checking
 * for an existing one, and updates rewrite every matching row. One database handle serves all
 * calls until finish closes it.
 */
package com.calravio.demo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.calravio.demo.settings.Settings;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * DBMgr - Database Manager. Used for select,insert,update on database.
 * 
 */
public class DBMgr {

	private static final String TAG = "DBMgr";
	private static final String DATABASE_NAME = "settings.db";
	/**
	 * Raising this makes the helper's onUpgrade run, which reruns onCreate and so also sets
	 * bFirstTime.
	 */
	private static final int DATABASE_VERSION = 112;
	private DatabaseHelper mOpenHelper = null;
	/**
	 * Handle from getReadableDatabase, used for both reads and writes until finish.
	 */
	private SQLiteDatabase db = null;

	private static final String SETTINGS_TABLE_NAME = "tbl_settings";
	private static final String SETTING_NAMEKEY = "set_name";
	private static final String SETTING_STR = "set_value_str";
	private static final String SETTING_INT = "set_value_int";
	private static final String VALUE_KEY = "V_KEY";
	private static final String VALUE_TIMESTAMP = "V_TIMESTAMP";

	/**
	 * Cached copy of the V_KEY row; loadSettings may set it to null when that row is missing,
	 * which getKey turns into an empty string.
	 */
	private String strKey = "";
	private java.sql.Timestamp tmInstalled;

	public DBMgr(Context ctx) {
		Calendar cal = Calendar.getInstance();
		// Preset to now so loadSettings has an object to call setTime on; on the first run
		// firstTimeInit replaces it with a fresh timestamp.
		tmInstalled = new java.sql.Timestamp(cal.getTime().getTime());
		mOpenHelper = new DatabaseHelper(ctx);
		// Opening the database is what runs the helper's onCreate or onUpgrade, so bFirstTime is
		// only meaningful after this call.
		db = mOpenHelper.getReadableDatabase();
		if (mOpenHelper.bFirstTime) {
			firstTimeInit();
		} else {
			loadSettings();
		}
	}

	public void finish() {
		// After this the shared handle is closed, so no other method of this manager should be
		// called.
		db.close();
	}

	private void firstTimeInit() {
		strKey = "";
		// Both rows are written before Settings.initDB_Settings runs, so they are already in the
		// table when it is called.
		settings_insertString(VALUE_KEY, strKey);

		Calendar cal = Calendar.getInstance();
		tmInstalled = new Timestamp(cal.getTime().getTime());
		settings_insertLong(VALUE_TIMESTAMP, tmInstalled.getTime());
		Settings.initDB_Settings(this);
	}

	private void loadSettings() {
		strKey = settings_getString(VALUE_KEY);
		Long tm = settings_getLong(VALUE_TIMESTAMP);
		if (tm == null) {
			throw new SecurityException();
		}
		// settings_getLong returns 0 when the row is missing, so an absent timestamp row gives an
		// install time of epoch millisecond 0.
		tmInstalled.setTime(tm);
	}

	public String getKey() {
		return (strKey == null) ? "" : strKey;
	}

	public void setKey(String _strKey) {
		strKey = _strKey;
		// Only an existing V_KEY row is changed; if none exists the update affects nothing and
		// only the field holds the new key.
		settings_updateString(VALUE_KEY, strKey);
	}

	public Timestamp getTMInstalled() {
		return tmInstalled;
	}

	/* **************************** GETTER/SETTER Settings ****************************** */
	public String settings_getString(String name) {
		String strRes = null;
		String strWhere = SETTING_NAMEKEY + " = ?";
		try {
			// Reads only the string column of rows with this name; with duplicate names the first
			// row the cursor returns wins, and a missing row leaves the result null.
			Cursor c = db.query(SETTINGS_TABLE_NAME, new String[] { SETTING_STR }, strWhere, new String[] { name }, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					strRes = c.getString(0);
					Log.d(TAG, "get string: " + name + " / " + strRes);
				}
				c.close();
			}
		} catch (SQLException e) {
			Log.e(TAG, "settings_getString(): " + e.toString());
		}
		return strRes;
	}

	public boolean settings_updateString(String name, String value) {
		Log.d(TAG, "update String: " + name + " / " + value);
		boolean bRes = true;
		String strWhere = SETTING_NAMEKEY + " = ?";
		try {
			ContentValues val = new ContentValues();
			val.put(SETTING_NAMEKEY, name);
			val.put(SETTING_STR, value);
			// The count of changed rows is ignored, so true is returned even when no row has this
			// name; false only comes from an SQLException.
			db.update(SETTINGS_TABLE_NAME, val, strWhere, new String[] { name });
		} catch (SQLException e) {
			Log.e(TAG, "settings_updateString(): " + e.toString());
			bRes = false;
		}
		return bRes;
	}

	public boolean settings_insertString(String name, String value) {
		Log.d(TAG, "insert String: " + name + " / " + value);
		boolean bRes = true;
		try {
			ContentValues val = new ContentValues();
			val.put(SETTING_NAMEKEY, name);
			val.put(SETTING_STR, value);
			// Calling this twice for one name leaves two rows, which later updates both change and
			// getters read the first of.
			db.insert(SETTINGS_TABLE_NAME, null, val);
		} catch (SQLException e) {
			Log.e(TAG, "settings_insertString(): " + e.toString());
			bRes = false;
		}
		return bRes;
	}

	public int settings_getInteger(String name) {
		// A missing row yields 0.
		int iRes = 0;
		String strWhere = SETTING_NAMEKEY + " = ?";
		try {
			Cursor c = db.query(SETTINGS_TABLE_NAME, new String[] { SETTING_INT }, strWhere, new String[] { name }, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					iRes = c.getInt(0);
					Log.d(TAG, "get int: " + name + " / " + iRes);
				}
				c.close();
			}
		} catch (SQLException e) {
			Log.e(TAG, "settings_getInteger(): " + e.toString());
		}
		return iRes;
	}

	public boolean settings_updateInteger(String name, int value) {
		Log.d(TAG, "update int: " + name + " / " + value);
		boolean bRes = true;
		String strWhere = SETTING_NAMEKEY + " = ?";
		try {
			ContentValues val = new ContentValues();
			val.put(SETTING_NAMEKEY, name);
			val.put(SETTING_INT, value);
			db.update(SETTINGS_TABLE_NAME, val, strWhere, new String[] { name });
		} catch (SQLException e) {
			Log.e(TAG, "settings_updateInteger(): " + e.toString());
			bRes = false;
		}
		return bRes;
	}

	public boolean settings_insertInteger(String name, int value) {
		Log.d(TAG, "insert Int: " + name + " / " + value);
		boolean bRes = true;
		try {
			ContentValues val = new ContentValues();
			val.put(SETTING_NAMEKEY, name);
			val.put(SETTING_INT, value);
			db.insert(SETTINGS_TABLE_NAME, null, val);
		} catch (SQLException e) {
			Log.e(TAG, "settings_insertInteger(): " + e.toString());
			bRes = false;
		}
		return bRes;
	}

	public long settings_getLong(String name) {
		long iRes = 0;
		String strWhere = SETTING_NAMEKEY + " = ?";
		try {
			// Longs share the integer column with ints and booleans; SQLite INTEGER storage holds
			// 64-bit values, so the long is kept whole.
			Cursor c = db.query(SETTINGS_TABLE_NAME, new String[] { SETTING_INT }, strWhere, new String[] { name }, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					iRes = c.getLong(0);
					Log.d(TAG, "get long: " + name + " / " + iRes);
				}
				c.close();
			}
		} catch (SQLException e) {
			Log.e(TAG, "settings_getLong(): " + e.toString());
		}
		return iRes;
	}

	public boolean settings_updateLong(String name, long value) {
		Log.d(TAG, "update long: " + name + " / " + value);
		boolean bRes = true;
		String strWhere = SETTING_NAMEKEY + " = ?";
		try {
			ContentValues val = new ContentValues();
			val.put(SETTING_NAMEKEY, name);
			val.put(SETTING_INT, value);
			db.update(SETTINGS_TABLE_NAME, val, strWhere, new String[] { name });
		} catch (SQLException e) {
			Log.e(TAG, "settings_updateLong(): " + e.toString());
			bRes = false;
		}
		return bRes;
	}

	public boolean settings_insertLong(String name, long value) {
		Log.d(TAG, "insert long: " + name + " / " + value);
		boolean bRes = true;
		try {
			ContentValues val = new ContentValues();
			val.put(SETTING_NAMEKEY, name);
			val.put(SETTING_INT, value);
			db.insert(SETTINGS_TABLE_NAME, null, val);
		} catch (SQLException e) {
			Log.e(TAG, "settings_insertLong(): " + e.toString());
			bRes = false;
		}
		return bRes;
	}

	public boolean getBoolean(String name) {
		// Booleans are stored as 1 or 0 in the integer column, so a missing row reads as false.
		return settings_getInteger(name) != 0;
	}

	public boolean settings_insertBoolean(String name, boolean value) {
		return settings_insertInteger(name, value ? 1 : 0);
	}

	public boolean settings_updateBoolean(String name, boolean value) {
		return settings_updateInteger(name, value ? 1 : 0);
	}

	private class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Set by addBasicContent during onCreate, which also runs from onUpgrade; DBMgr reads it
		 * once after opening the database.
		 */
		public boolean bFirstTime = false;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				createSettings(db);
				addBasicContent(db);
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A version change reruns the create step on the existing database, including setting
			// bFirstTime.
			onCreate(db);
		}

		private void createSettings(SQLiteDatabase db) {
			// Names go in a plain TEXT column without a unique constraint, and each row has both a
			// string and an integer slot, of which a given setting uses one.
			String strQuery = "CREATE TABLE " + SETTINGS_TABLE_NAME + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + SETTING_NAMEKEY + " TEXT,"
					+ " " + SETTING_STR + " TEXT," + " " + SETTING_INT + " INTEGER" + ");";
			db.execSQL(strQuery);
		}

		private void addBasicContent(SQLiteDatabase db) {
			bFirstTime = true;

		}
	}
}
