/*
 * Holds one recorded location sample of a session and copies it into ContentValues keyed by the
 * georec column names that DBinit creates.
 */
package com.calravio.demo.db;

import android.content.ContentValues;

import java.sql.Timestamp;

public class DBGeorec {

	public long				_id;
	public long				session_id;
	public Timestamp		tmCreated;
	public double			fLatitude;
	public double			fLongitude;
	public boolean			bResumed;
	public long				lTimeElapsed;
	public float			fMomentalSpeed;
	public float			fDistance;
	public float			fAverageSpeed;
	public float			fAccelMomentum;
	public float			fAccuracy;
	public boolean			bAvailableGPS;
	
	public DBGeorec() {
		
		reset();
	}
	
	public void reset() {
		
		_id				= 0;
		session_id		= 0;
		tmCreated		= null;
		fLatitude		= 0.0;
		fLongitude		= 0.0;
		bResumed		= false;
		lTimeElapsed	= 0;
		fMomentalSpeed	= 0.0f;
		fDistance		= 0.0f;
		fAverageSpeed	= 0.0f;
		fAccelMomentum	= 0.0f;
		fAccuracy		= 0;
		bAvailableGPS	= false;
	}
	
	/**
	 * Takes milliseconds since the epoch, the same unit storeData() writes back through getTime().
	 */
	public void setTmCreated(long tm) {
		
		tmCreated = new Timestamp(tm);
	}
	
	/**
	 * tmCreated must be set first, since reset() leaves it null and getTime() is called on it; _id
	 * is not put, leaving the key to the AUTOINCREMENT column, and the booleans go into INTEGER
	 * columns.
	 */
	public void storeData(ContentValues val) {
		
		val.put("session_id", session_id);
		val.put("tmCreated", tmCreated.getTime());
		val.put("latitude", fLatitude);
		val.put("longitude", fLongitude);
		val.put("resumed", bResumed);
		val.put("TimeElapsed", lTimeElapsed);
		val.put("MomentalSpeed", fMomentalSpeed);
		val.put("Distance", fDistance);
		val.put("AverageSpeed", fAverageSpeed);
		val.put("AccelMomentum", fAccelMomentum);
		val.put("Accuracy", fAccuracy);
		val.put("AvailGPS", bAvailableGPS);
	}
	
}
