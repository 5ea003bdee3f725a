/*
 * Builds the SQLite schema for a new database: five tables, an index on georec, and a sysinfo row
 * holding the schema version.
 */
package com.calravio.demo.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class DBinit {

	/**
	 * Written into sysinfo.version when the schema is created; log_counter starts at 1.
	 */
	private final static int DBVersion = 2;
	
	public static boolean createDBStructure(SQLiteDatabase db) {
		
		boolean bRet = false;
		
		String sqlSysInfo = "CREATE TABLE [sysinfo]  ([_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [version] INTEGER, [log_counter] INTEGER)";
		String sqlTableSessions = "CREATE TABLE [sessions] ([_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [name] TEXT, [user_id] INTEGER, [tmCreated] INTEGER, [tmFinished] INTEGER)";
		String sqlTableSessionCalc = "CREATE TABLE [session_calc] ([_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [session_id] INTEGER NOT NULL, [MaxSpeed] REAL, [MaxAccel] REAL, [MaxDecel] REAL, [Distance] REAL, [Duration] \tINTEGER, [AvgSpeed] REAL, [MinSpeed] REAL, [Best0_100] REAL, [AvgAccuracy] REAL, [AvgAvailGPS] REAL, [VertDrop] REAL, [StartAlt] REAL, [EndAlt] REAL, [AvgTiltDegrees] REAL, [AvgTiltPercent] REAL, [PauseTime] INTEGER, [NumPauses] INTEGER)";
		String sqlTableGeorec = "CREATE TABLE [georec] ([_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [session_id] INTEGER NOT NULL, [tmCreated] INTEGER, [latitude] REAL NOT NULL, [longitude] REAL NOT NULL, [resumed] INTEGER, [TimeElapsed] INTEGER, [MomentalSpeed] REAL, [Distance] REAL, [AverageSpeed] REAL, [AccelMomentum] REAL, [Accuracy] REAL, [AvailGPS] INTEGER)";
		String sqlTableUsers = "CREATE TABLE [users] ([_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [name] TEXT)";
		// session_id leads the index, so georec lookups filtered by session can use it.
		String sqlIndexSession = "CREATE INDEX [index_georec] ON [georec] ([session_id], [tmCreated], [latitude], [longitude], [TimeElapsed], [MomentalSpeed], [Distance], [AverageSpeed], [AccelMomentum], [Accuracy], [AvailGPS])";

		// Statements run in order and the first failure skips the rest; CREATE TABLE without IF
		// NOT EXISTS fails when a table already exists, so running this on a built database
		// returns false.
		try {
			
			db.execSQL(sqlSysInfo);
			db.execSQL(sqlTableSessions);
			db.execSQL(sqlTableSessionCalc);
			db.execSQL(sqlTableGeorec);
			db.execSQL(sqlTableUsers);
			db.execSQL(sqlIndexSession);
			
			String strSql = "INSERT INTO sysinfo (version, log_counter) values (" + Integer.toString(DBVersion) + ", 1)";
			db.execSQL(strSql);
			
			bRet = true;
			
		} catch (SQLiteException sqle) {
			
			// failure is reported through the return value
		}
		
		// True only when every statement, including the sysinfo insert, succeeded.
		return bRet;
	}
}
