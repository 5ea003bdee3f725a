/*
 * Derives per-point and per-session travel statistics from the GPS records of a DBSession and
 * writes them back through Singleton.mDBFile. calcGeoRec handles the newest record in mArrGeorec:
 * if that record has a fix, it joins mArrValid and is compared with earlier valid records.
 * updateSession folds the valid records into session totals. checkDistance decides whether a new
 * position is far enough from the last valid one.
 */
package com.calravio.demo.utils;

import android.location.Location;

import com.calravio.demo.Singleton;
import com.calravio.demo.db.DBGeorec;
import com.calravio.demo.db.DBSession;

public class Calculator {

	public static void calcGeoRec(DBSession myGeo) {

		DBGeorec recMinus1;
		DBGeorec recMinus2;
		int iLatestIndex;

		float fMomentTotal;
		float fMomentAvg;
		int iItems = 0;
		float fDistance = 0.0f;

		iLatestIndex = myGeo.mArrGeorec.size();
		if (iLatestIndex >= 1) 
		{
			iLatestIndex -= 1;
			recMinus1 = myGeo.mArrGeorec.elementAt(iLatestIndex);
			
			// A record without a fix is neither added to mArrValid nor updated, so every later
			// calculation skips it.
			if (myGeo.mArrGeorec.elementAt(iLatestIndex).bAvailableGPS) 
			{
				myGeo.mArrValid.add(recMinus1);
				iItems = myGeo.mArrValid.size();
				
				// Index 0 is the first record overall, and iItems == 1 below is a first valid
				// record that follows records without a fix; in both cases the average speed is
				// the record's own speed, and no distance or acceleration is set.
				if (iLatestIndex == 0) 
				{
					recMinus1.fAverageSpeed = recMinus1.fMomentalSpeed;
					
					// update
					Singleton.mDBFile.updateGeorec(recMinus1);
				} 
				else 
				{
					float fAcceleration = 0.0f;

					if (iItems == 1) 
					{
						recMinus1.fAverageSpeed = recMinus1.fMomentalSpeed;
						
						// update
						Singleton.mDBFile.updateGeorec(recMinus1);
						
					} 
					else 
					{
						DBGeorec recFirst = myGeo.mArrValid.elementAt(0);
						recMinus2 = myGeo.mArrValid.elementAt(iItems - 2);
						
						// calculate time elapsed
						recMinus1.lTimeElapsed = recMinus1.tmCreated.getTime() - recFirst.tmCreated.getTime();
						// Subtracting the pause time makes elapsed time count only active time
						// since the first valid record.
						recMinus1.lTimeElapsed -= myGeo.iPauseTime;
						
						// calculate acceleration
						float fSpeedDelta = recMinus1.fMomentalSpeed- recMinus2.fMomentalSpeed;
						// The time gap is taken from the previous valid record, e.g. speeds 10
						// then 14 recorded 500 ms apart give (14 - 10) / 0.5 = 8 per second.
						long lTime  = recMinus1.tmCreated.getTime() - recMinus2.tmCreated.getTime();
						// In seconds with their fraction, so 500 ms is 0.5 s.
						fAcceleration = fSpeedDelta / (lTime / 1000f);
						recMinus1.fAccelMomentum = fAcceleration;
						
						// calculate avg. speed
						int i = 0;

						fMomentTotal = 0.0f;
						// The average covers all valid records, e.g. speeds 10, 12 and 14 give 12,
						// and it is also copied to the session.
						while (i < iItems) 
						{
							DBGeorec recItem = myGeo.mArrValid
									.elementAt(i);
							fMomentTotal += recItem.fMomentalSpeed;
							i++;
						}
						fMomentAvg = fMomentTotal / iItems;
						recMinus1.fAverageSpeed = fMomentAvg;
						myGeo.fAvgSpeed = fMomentAvg;
						
						// calculate distance
						float[] fResult = new float[1];
						Location.distanceBetween(recMinus2.fLatitude, recMinus2.fLongitude, 
								recMinus1.fLatitude, recMinus1.fLongitude, fResult);
						// Distance is cumulative: the previous valid record's total plus the
						// metres between the two points.
						fDistance = recMinus2.fDistance + fResult[0];
						recMinus1.fDistance = fDistance;
						
						// update
						Singleton.mDBFile.updateGeorec(recMinus1);
					}
				}
			}  
		}
	}


	public static void updateSession(DBSession myGeo) 
	{	
		int iLoop;
		int iValidCnt;
		DBGeorec geoRec;
		float fMax;
		float fAccel;
		float fDecel;
		float fMin;
		float fAvgSpeed;
		float fAvgAccuracy;
		
		
		iValidCnt = myGeo.mArrValid.size();
		if (iValidCnt != 0) 
		{
			myGeo.fDistance = myGeo.mArrValid.elementAt(iValidCnt - 1).fDistance;
			
			iLoop = myGeo.mArrGeorec.size();
			
			// calculate DURATION
			myGeo.iDuration = myGeo.tmFinished.getTime() - myGeo.tmCreated.getTime();
			myGeo.iDuration -= myGeo.iPauseTime;
			
			
			// calculate other statistics
			fMax = 0.0F;
			fAccel = 0.0F;
			fDecel = 0.0F;
			// fMin is seeded with the first valid speed so the 0 that seeds fMax cannot become the
			// minimum. fAccel keeps the largest positive acceleration and fDecel the most negative
			// one; zero values are ignored.
			fMin = myGeo.mArrValid.elementAt(0).fMomentalSpeed;
			fAvgSpeed = 0.0F;
			fAvgAccuracy = 0.0F;
			for (int i = 0; i < iValidCnt; i++)
			{
				geoRec = myGeo.mArrValid.elementAt(i);
				if (fMax < geoRec.fMomentalSpeed)
				{
					fMax = geoRec.fMomentalSpeed;
				}
				
				if (geoRec.fAccelMomentum > 0)
				{
					if (fAccel < geoRec.fAccelMomentum)
					{
						fAccel = geoRec.fAccelMomentum;
					}
				}
				else if (geoRec.fAccelMomentum < 0) 
				{
					if (fDecel > geoRec.fAccelMomentum)
					{
						fDecel = geoRec.fAccelMomentum;
					}
				}
				
				if (geoRec.fMomentalSpeed < fMin)
				{
					fMin = geoRec.fMomentalSpeed;
				}
				
				fAvgSpeed += geoRec.fMomentalSpeed;
				
				fAvgAccuracy += geoRec.fAccuracy;
			}
			myGeo.fMaxSpeed = fMax;
			myGeo.fMaxAccel = fAccel;
			myGeo.fMaxDecel = fDecel;
			myGeo.fMinSpeed = fMin;
			fAvgSpeed /= iValidCnt;
			myGeo.fAvgSpeed = fAvgSpeed;
			myGeo.fAvgAccuracy = fAvgAccuracy / iValidCnt;
			// This is the share of all records that had a fix, e.g. 3 valid out of 4 gives 0.75.
			myGeo.fAvgAvailableGPS = (float)iValidCnt / (float)iLoop;
			
			
			// calculate VERTICAL DROP (altitude delta)
			myGeo.dVerticalDrop = myGeo.dEndAltitude - myGeo.dStartAltitude;
			
			// update
			Singleton.mDBFile.storeSessionCalc(myGeo);
		}
		else
		{
			// With no valid record, the computed fields keep their previous values and the session
			// is still stored.
			Singleton.mDBFile.storeSessionCalc(myGeo);
		}
	}
	
		
	// true if the point is farther than the tolerance from the last valid record
	public static boolean checkDistance(DBSession geoRec,
	                                    Double fLat, Double fLng, float fTolerance)
	{
		float[] fResult;
		int iItems =  geoRec.mArrValid.size();
		// An empty valid list counts as far enough, so the first point is always accepted. The
		// test below is strict, so a distance exactly equal to the tolerance returns false.
		if (iItems < 1)
		{
			return true;
		}
		
		DBGeorec lastRec = geoRec.mArrValid.elementAt(iItems - 1);
		fResult = new float[1];
		Location.distanceBetween(lastRec.fLatitude, lastRec.fLongitude, fLat, fLng, fResult);
		if (fResult[0] > fTolerance)
		{
			return true;
		}
		
		return false;
	}
}
