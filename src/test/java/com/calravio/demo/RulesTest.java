/*
 * Checks the statistics, formatting and storage rules apart from the screens: georecs are added to
 * a session by hand with Calculator run after each one, Utils formats raw values under the unit
 * settings, and the log store and settings store are written and read back through Singleton. Only
 * fixes flagged as having GPS feed the statistics, which the first test traces number by number.
 */
package com.calravio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calravio.demo.db.DBGeorec;
import com.calravio.demo.db.DBSession;
import com.calravio.demo.settings.Settings;
import com.calravio.demo.utils.Calculator;
import com.calravio.demo.utils.Utils;

import org.junit.Test;

/** The rules the jobs rest on: statistics, formatting, the log store and the settings store. */
public class RulesTest extends AppTest {

	/**
	 * Adds a georec to the store and to the session's list, then recomputes, so each returned
	 * record holds the figures as of its own arrival.
	 */
	private DBGeorec record(DBSession log, long lTime, double dLat, float fSpeed, boolean bGps) {
		DBGeorec rec = Singleton.mDBFile.addGeoRec(log);
		rec.setTmCreated(lTime);
		rec.fLatitude = dLat;
		rec.fLongitude = 13.0;
		rec.fMomentalSpeed = fSpeed;
		rec.fAccuracy = 4f;
		rec.bAvailableGPS = bGps;
		log.mArrGeorec.add(rec);
		Calculator.calcGeoRec(log);
		return rec;
	}

	@Test
	public void theCalculatorCountsOnlyFixesWithGps() {
		startedAfterSplash();
		DBSession log = Singleton.mDBFile.startNewSession("Log", 1, 100);
		record(log, 10000, 52.000, 10f, true);
		DBGeorec second = record(log, 12000, 52.001, 14f, true);
		record(log, 13000, 52.005, 30f, false);
		DBGeorec third = record(log, 14000, 52.002, 12f, true);

		// From the first to the second fix the speed rises from 10 to 14 m/s in 2 s, giving 2; the
		// third is compared with the second, 14 to 12 m/s in 2 s, giving -1, because the fix
		// without GPS between them is skipped.
		assertEquals(2f, second.fAccelMomentum, 0.001f);
		assertEquals(-1f, third.fAccelMomentum, 0.001f);
		// Distance and time run over GPS fixes only: 52.000 to 52.002 is about 2 × 111.2 = 222.4 m
		// over 14000 - 10000 = 4000 ms, and the average speed is (10 + 14 + 12) / 3 = 12.
		assertEquals(222.5f, third.fDistance, 0.5f);
		assertEquals(12f, third.fAverageSpeed, 0.001f);
		assertEquals(4000, third.lTimeElapsed);

		log.setTmFinished(log.tmCreated.getTime() + 60000);
		log.dEndAltitude = 130;
		Calculator.updateSession(log);
		DBSession stored = Singleton.mDBFile.getSessionByID(log._id);
		// The 30 m/s fix without GPS is left out of the maximum; GPS availability is 3 of 4 fixes,
		// 0.75; the drop is 130 less the 100 passed at start; the duration is the 60000 ms between
		// creation and finish.
		assertEquals(14f, stored.fMaxSpeed, 0.001f);
		assertEquals(10f, stored.fMinSpeed, 0.001f);
		assertEquals(2f, stored.fMaxAccel, 0.001f);
		assertEquals(-1f, stored.fMaxDecel, 0.001f);
		assertEquals(0.75f, stored.fAvgAvailableGPS, 0.001f);
		assertEquals(30.0, stored.dVerticalDrop, 0.001);
		assertEquals(60000, stored.iDuration);

		// A fix is kept only beyond the accuracy threshold from the last kept one.
		assertFalse(Calculator.checkDistance(log, 52.00203, 13.0, 5f));
		assertTrue(Calculator.checkDistance(log, 52.00206, 13.0, 5f));
		assertTrue(Calculator.checkDistance(new DBSession(), 52.0, 13.0, 5f));

		// Fixes under a second apart: the time keeps its fraction.
		assertEquals(4f, record(log, 14500, 52.003, 14f, true).fAccelMomentum, 0.001f);
	}

	@Test
	public void utilsFormatUnitsAndDurations() {
		// Under 1000 m distances show in metres with one decimal, longer ones in km: 1500 m is 1.5
		// km.
		assertEquals("500.0 m", Utils.getDistance(500f));
		assertEquals("1.5 km", Utils.getDistance(1500f));
		Settings.iDistanceFormat = Settings.DISTANCE_Statute_Miles;
		// Statute miles show short distances in feet: 500 × 3.28084 = 1640.42.
		assertEquals("1640.42 f", Utils.getDistance(500f));
		Settings.iDistanceFormat = Settings.DISTANCE_Nautical_Miles;
		// Nautical: 5000 / 1852 ≈ 2.70 ntm, while 500 m still shows in feet.
		assertEquals("2.7 ntm", Utils.getDistance(5000f));
		assertEquals("1640.42 f", Utils.getDistance(500f));
		Settings.iAccelerationFormat = Settings.ACCELERATION_M;
		// 9.80665 is rounded to two decimals, 9.81.
		assertEquals("9.81 m/s2", Utils.getAccelration(9.80665f));
		// 3725000 ms is 1 h 2 min 5 s; anything under one second gives a dash.
		assertEquals("01:02:05", Utils.convertDuration(3725000));
		assertEquals("-", Utils.convertDuration(999));
		// Speeds that are not finite read as zero, and decimal() turns infinity into 0.
		assertEquals("0.0 km/h", Utils.convertSpeed(Float.NaN));
		assertEquals("0.0 km/h", Utils.convertSpeed(Float.POSITIVE_INFINITY));
		assertEquals(0f, Utils.decimal(Float.NEGATIVE_INFINITY), 0f);
	}

	@Test
	public void theLogStoreRenamesPerUserDeletesWholeAndCountsLogs() {
		startedAfterSplash();
		DBSession mine = Singleton.mDBFile.startNewSession("Log 1", 1, 0);
		DBSession other = Singleton.mDBFile.startNewSession("Log 2", 1, 0);
		Singleton.mDBFile.startNewSession("Log 3", 2, 0);
		// Names are unique per user: renaming to Log 2, held by the same user, fails; keeping its
		// own name succeeds; Log 3 belongs to user 2, so it is allowed.
		assertFalse(Singleton.mDBFile.renameSession(mine, "Log 2"));
		assertTrue(Singleton.mDBFile.renameSession(mine, "Log 1"));
		assertTrue(Singleton.mDBFile.renameSession(mine, "Log 3"));

		Singleton.mDBFile.addGeoRec(other);
		DBSession gone = new DBSession();
		gone._id = 99;
		gone.mArrGeorec.add(Singleton.mDBFile.addGeoRec(gone));
		// The session row is missing, so its georecs stay: both deletes are one transaction.
		Singleton.mDBFile.deleteSession(gone);
		assertTrue(Singleton.mDBFile.getSessionGeorecs(gone));
		assertEquals(1, gone.mArrGeorec.size());
		Singleton.mDBFile.deleteSession(other);
		// Deleting a stored session also removes its georecs; two of the three sessions remain.
		assertEquals(0, Singleton.mDBFile.getSingleInt("select count(*) from georec where session_id = " + other._id));
		assertEquals(2, Singleton.mDBFile.getSessionsCount());

		// Each call hands out the next number, starting at 1 in a fresh store.
		assertEquals(1, Singleton.mDBFile.getNextSessionCounter());
		assertEquals(2, Singleton.mDBFile.getNextSessionCounter());
	}

	@Test
	public void theSettingsStoreStartsWithTheDefaultsAndKeepsEachKind() throws Exception {
		startedAfterSplash();
		// These are the defaults after a first start, before anything was stored.
		assertTrue(Settings.isIconInNotificationBar);
		assertTrue(Settings.isDefaultSound);
		assertEquals(30, Settings.iTransparencyLevel);
		assertEquals(50, Settings.iSoundLevel);

		Settings.isIconInNotificationBar = false;
		Settings.isSoundOnMaxSpeed = true;
		Settings.iSoundLevel = 65;
		Settings.strWallpaperPath = "/sdcard/picture.png";
		Settings.lCurrentUserId = 1234567890123L;
		// One value of each kind is stored, boolean, int, string and a long beyond int range, and
		// each must come back after newProcess and a new start.
		Settings.storeSettings(Singleton.mDBMgr);
		newProcess();
		startedAfterSplash();
		assertFalse(Settings.isIconInNotificationBar);
		assertTrue(Settings.isSoundOnMaxSpeed);
		assertEquals(65, Settings.iSoundLevel);
		assertEquals("/sdcard/picture.png", Settings.strWallpaperPath);
		assertEquals(1234567890123L, Settings.lCurrentUserId);
	}
}
