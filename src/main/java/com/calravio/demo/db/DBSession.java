/*
 * Holds one session's stored fields, its computed statistics and two lists of DBGeorec records,
 * and tracks pauses so elapsed time leaves paused spans out. pause() and resume() pair up to add
 * each pause's length to iPauseTime, which getTimeElapsed() subtracts from the wall-clock time
 * since tmCreated. fillCalcData() copies the statistics into ContentValues keyed by the
 * session_calc column names.
 */
package com.calravio.demo.db;

import android.content.ContentValues;

import com.calravio.demo.utils.FSUtils;

import java.sql.Timestamp;
import java.util.Vector;

public class DBSession {
	
	public long			_id;
	public long			_calc_id;
	public String		strName;
	public long			user_id;
	public Timestamp	tmCreated;
	public Timestamp	tmFinished;
	
	public float		fMaxSpeed;
	public float		fMaxAccel;
	public float		fMaxDecel;
	public float		fDistance;
	public long			iDuration;
	public float		fAvgSpeed;
	public float		fMinSpeed;
	public float		fBest0_100;
	public float		fAvgAccuracy;
	public float		fAvgAvailableGPS;
	public double		dVerticalDrop;
	public double		dStartAltitude;
	public double		dEndAltitude;
	public float		fAvgTiltDegrees;
	public float		fAvgTiltPercent;
	public long			iPauseTime;
	public int			iNumPauses;
	
	public Vector<DBGeorec> mArrGeorec;
	
	public Vector<DBGeorec> mArrValid;
	
	/**
	 * Guards pause() and resume() so repeated calls are ignored; tmStartPause is only meaningful
	 * while it is true.
	 */
	private boolean		bPaused;
	private Timestamp	tmStartPause;
	
	public DBSession() {
		
		reset();
	}
	
	public void reset() {
		
		_id						= 0;
		_calc_id				= 0;
		strName					= "";
		user_id					= 0;
		tmCreated				= null;
		tmFinished				= null;
		mArrGeorec				= new Vector<DBGeorec>();
		mArrValid				= new Vector<DBGeorec>();
		fMaxSpeed				= 0.0f;
		fMaxAccel				= 0.0f;
		fMaxDecel				= 0.0f;
		fDistance				= 0.0f;
		iDuration				= 0;
		fAvgSpeed				= 0.0f;
		fMinSpeed				= 0.0f;
		fBest0_100				= 0.0f;
		fAvgAccuracy			= 0.0f;
		fAvgAvailableGPS		= 0.0f;
		dVerticalDrop			= 0.0;
		dStartAltitude			= 0.0;
		dEndAltitude			= 0.0;
		fAvgTiltDegrees			= 0.0f;
		fAvgTiltPercent			= 0.0f;
		iPauseTime				= 0;
		iNumPauses				= 0;
		bPaused					= false;
	}
	
	public void setTmCreated(long tm) {
		
		tmCreated = new Timestamp(tm);
	}
	
	public void setTmFinished(long tm) {
		
		tmFinished = new Timestamp(tm);
	}
	
	/**
	 * True once at least one DBGeorec is in mArrGeorec; reset() makes it false again by replacing
	 * the list.
	 */
	public boolean isLoaded() {
		
		return (mArrGeorec.size() > 0);
	}
	
	public void pause() {
		if ( !bPaused ) {
			
			bPaused = true;
			tmStartPause = FSUtils.getNow();
			iNumPauses ++;
		}
	}
	
	public void resume() {
		if ( bPaused ) {
			
			Timestamp tmNow = FSUtils.getNow();
			// Example: a pause started at 5000 ms and resumed at 8000 ms adds 3000 to iPauseTime.
			long iPause = tmNow.getTime() - tmStartPause.getTime(); 
			iPauseTime += iPause;
			bPaused = false;
		}
	}
	
	/**
	 * Needs tmCreated set. Example: created at 10000 ms, 2000 ms of finished pauses, now 15000
	 * gives 3000; a pause still open is not yet in iPauseTime, so its time keeps counting until
	 * resume().
	 */
	public long getTimeElapsed() {
		long now = FSUtils.getNow().getTime();
		return (now - (tmCreated.getTime() + iPauseTime));
	}
	
	/**
	 * _calc_id is not put, and session_id takes this session's _id.
	 */
	public void fillCalcData(ContentValues values) {
		
		values.put("session_id", this._id);
		values.put("MaxSpeed", this.fMaxSpeed);
		values.put("MaxAccel", this.fMaxAccel);
		values.put("MaxDecel", this.fMaxDecel);
		values.put("Distance", this.fDistance);
		values.put("Duration", this.iDuration);
		values.put("AvgSpeed", this.fAvgSpeed);
		values.put("MinSpeed", this.fMinSpeed);
		values.put("Best0_100", this.fBest0_100);
		values.put("AvgAccuracy", this.fAvgAccuracy);
		values.put("AvgAvailGPS", this.fAvgAvailableGPS);
		values.put("VertDrop", this.dVerticalDrop);
		values.put("StartAlt", this.dStartAltitude);
		values.put("EndAlt", this.dEndAltitude);
		values.put("AvgTiltDegrees", this.fAvgTiltDegrees);
		values.put("AvgTiltPercent", this.fAvgTiltPercent);
		values.put("PauseTime", this.iPauseTime);
		values.put("NumPauses", this.iNumPauses);
}
}
