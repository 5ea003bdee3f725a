/*
 * Records a GPS session as a started and bound service: onCreate begins listening, the first fix
 * creates a session, and later fixes are filtered by Calculator.checkDistance and stored as georec
 * rows. Recording ends on destroy, two minutes after session creation, or when a fix exceeds a
 * fixed speed threshold; the last two cases also open the demo activity. State lives in static
 * fields shared with the static pause, continue and setStatus methods, and setStatus writes
 * straight into ActivityNewActiveLog's static text views, so they must exist before the service
 * runs. pauseTheSession and continueTheSession need gpsManager, which is null before onCreate and
 * after stopRecording.
 */
package com.calravio.demo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;

import com.calravio.demo.db.DBGeorec;
import com.calravio.demo.db.DBSession;
import com.calravio.demo.gps.GPSCallback;
import com.calravio.demo.gps.GPSManagerSession;
import com.calravio.demo.settings.Settings;
import com.calravio.demo.utils.Calculator;
import com.calravio.demo.utils.Constants;
import com.calravio.demo.utils.Logger;

public class LocalService extends Service implements GPSCallback {

	private static final String _TAG = "LocalService";
	// Binder given to clients
	private final IBinder mBinder = new LocalBinder();

	/**
	 * Together with isActiveMode, isOnPause and isSessionCreated this picks the status text in
	 * setStatus.
	 */
	public static boolean isNewLog = true;
	public static boolean isActiveMode = false;
	public static boolean isOnPause = false;
	public static boolean isGPSon;
	/**
	 * Every notification uses this id, so a new one replaces the previous one.
	 */
	public static int NM_ID = 1;
	public static String strGPSStatus = "Disabled";
	public static String strLogStatus = " Not started";

	public static boolean isSessionCreated = false;

	private static GPSManagerSession gpsManager;
	private static DBSession session;

	/**
	 * Altitude of the latest fix processed while recording, handed to finishSession when recording
	 * stops.
	 */
	private double dEndAltitude;

	String strUserName = "";

	/* Sound Settings */
	private boolean isSoundOn = false;
	/**
	 * Keeps the max-speed notification to once per service instance; onCreate resets it.
	 */
	private boolean isBeepOnSpeed = false;

	/**
	 * Counts georecs added since onCreate.
	 */
	int iGeorecs = 0;

	@Override
	public void onCreate() {
		iGeorecs = 0;
		isNewLog = false;
		isActiveMode = true;
		isOnPause = false;
		isBeepOnSpeed = false;
		/* START LISTENING to GPS */
		gpsManager = new GPSManagerSession();
		gpsManager.startListening(getApplicationContext());
		gpsManager.setGPSCallback(this);

		isSessionCreated = false;
		session = null;

		// With a new log off and no session yet, this shows Waiting For Connection when GPS is on,
		// or Disabled when it is off.
		setStatus(isGPSon);
	}

	@Override
	public void onStart(Intent intent, int startid) {

	}

	@Override
	public void onDestroy() {
		stopRecording();
		super.onDestroy();
	}

	private void stopRecording() {
		isNewLog = true;
		isActiveMode = false;
		isOnPause = false;
		if (session != null) {
			// Closes the session with the altitude of the last fix, then lets Calculator update
			// it.
			Singleton.mDBFile.finishSession(session, dEndAltitude);
			Calculator.updateSession(session);
		}
		// The finished session is forgotten, so a later stop or pause finds none.
		session = null;
		isSessionCreated = false;
		setStatus(isGPSon);
		if (gpsManager != null) {
			// Detaching the callback stops further fixes from reaching this service once the
			// session is gone.
			gpsManager.stopListening();
			gpsManager.setGPSCallback(null);
			gpsManager = null;
		}
	}

	/**
	 * The isGPSon parameter hides the static field, so the status shown follows the caller's
	 * value.
	 */
	public static void pauseTheSession(boolean isGPSon) {

		isNewLog = false;
		isActiveMode = true;
		// isOnPause is set before listening stops, so updateWithNewLocation drops any fix that
		// still arrives.
		isOnPause = true;
		gpsManager.stopListening();

		if (session != null)
			session.pause();
		// If no session exists yet, no branch of setStatus matches while GPS is on, and the status
		// text stays as it was.
		setStatus(isGPSon);
	}

	private void updateWithNewLocation(Location location) {
		if (session == null)
			Logger.e(_TAG, "updateWithNewLocation(): invalid session!");

		else if (!isOnPause && location != null) {
			DBGeorec georec;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			dEndAltitude = location.getAltitude();
			float fAccuracy = location.getAccuracy();
			boolean bGPSAvail = ((geoLat != null) && (geoLng != null));
			// Only fixes that pass checkDistance against the accuracy chosen by
			// Settings.iMinGPSAccuracy go further; others just update dEndAltitude.
			if (Calculator.checkDistance(session, geoLat, geoLng, Constants.ACCURACY[Settings.iMinGPSAccuracy])) {

				// Above this fix's speed the demo stops, before a georec row is inserted for it.
				if (gpsManager.speed > 27.777778) {
					stopRecording();
					ActivityMain.showDemoActivity();
				} else if ((georec = Singleton.mDBFile.addGeoRec(session)) != null) {
					georec.fLatitude = geoLat;
					georec.fLongitude = geoLng;
					georec.fMomentalSpeed = gpsManager.speed;
					georec.fAccuracy = fAccuracy;
					georec.bAvailableGPS = bGPSAvail;
					georec.lTimeElapsed = session.getTimeElapsed();
					session.mArrGeorec.add(georec);
					iGeorecs++;
					Calculator.calcGeoRec(session);

					// Exceeding Settings.fMaxSpeed raises one notification, with sound only if
					// isSoundOnMaxSpeed is set at that moment.
					if (isBeepOnSpeed == false && Settings.fMaxSpeed < gpsManager.speed) {
						isSoundOn = Settings.isSoundOnMaxSpeed;
						showNotification(R.string.max_speed);
						isBeepOnSpeed = true;
					}
				}
			}
		}
	}

	static void startRecordingMyLocation(float fStartAltitude) {
		int iLogNumber = Singleton.mDBFile.getNextSessionCounter();
		// The name comes from the next counter, so counter 3 gives Log 3; the session belongs to
		// Settings.lCurrentUserId.
		session = Singleton.mDBFile.startNewSession("Log " + iLogNumber, Settings.lCurrentUserId, fStartAltitude);
		Settings.storeLogSettings(Singleton.mDBMgr);
	}

	public static void continueTheSession() {
		isNewLog = false;
		isActiveMode = true;
		isOnPause = false;
		// Resumes the listener paused by pauseTheSession; if no session exists, the flags still
		// switch back to recording.
		gpsManager.resumeListening();
		if (session != null)
			session.resume();
		setStatus(isGPSon);
	}

	@Override
	public void onGPSUpdate(Location location) {
		// demo limit: a session stops 2 minutes after it was created
		if ((session != null) && (session.tmCreated != null) && (System.currentTimeMillis() - session.tmCreated.getTime()) > (4 * 30 * 1000)) {
			stopRecording();
			ActivityMain.showDemoActivity();
		} else if (isSessionCreated == false) {
			// This first fix only creates the session and is not stored as a georec; the binder's
			// variant below also stores it.
			startRecordingMyLocation((float) location.getAltitude());
			isSessionCreated = true;
			setStatus(isGPSon);
		} else {
			updateWithNewLocation(location);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Class used for the client Binder. It also starts the session on the
	 * first GPS update it receives.
	 */
	public class LocalBinder extends Binder implements GPSCallback {
		LocalService getService() {
			return null;
		}

		@Override
		public void onGPSUpdate(Location location) {

			if (isSessionCreated == false) {
				startRecordingMyLocation((float) location.getAltitude());
				isSessionCreated = true;
				setStatus(isGPSon);
				ActivityNewActiveLog.btnPause.setClickable(true);
				ActivityNewActiveLog.btnPause.setFocusable(true);
				ActivityNewActiveLog.btnPause.setFocusableInTouchMode(true);
				updateWithNewLocation(location);
			}

		}
	}

	@SuppressWarnings("deprecation")
	private void showNotification(int message) {

		AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		// The current notification volume is saved here and put back after notify, so a custom
		// sound level only applies around this notification.
		int notificationDefVoloume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);

		CharSequence text = getText(message);
		Notification notification = new Notification(R.drawable.status_bar_icon, text, System.currentTimeMillis());
		Intent notificationIntent;
		// Tapping the notification opens ActivityCreateUser, and FLAG_AUTO_CANCEL removes it.
		notificationIntent = new Intent(this, ActivityCreateUser.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		notification.setLatestEventInfo(this, getText(R.string.app_name), text, contentIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		if (Settings.isMuteAllSounds == false && isSoundOn == true) {

			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;

			if (Settings.isDefaultSound == false) {

				int levelCount = Settings.iSoundLevel;
				// Settings.iSoundLevel is a percentage of the stream maximum with integer
				// division, so 50 percent of 7 gives 350 / 100 = 3.
				audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, (levelCount * maxVolume / 100), 0);
			}
		}
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NM_ID, notification);

		audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, notificationDefVoloume, 0);

	}

	/**
	 * Branches are tested in order, so a new log wins over the active-mode cases; a flag mix that
	 * matches none leaves both texts unchanged.
	 */
	public static void setStatus(boolean isGPSon) {
		if (isGPSon && isNewLog) {
			strGPSStatus = "Idle";
			ActivityNewActiveLog.txtGPSStatus.setText(strGPSStatus);
			strLogStatus = "Not Started";
			ActivityNewActiveLog.txtLogStatus.setText(strLogStatus);
		} else if (isGPSon && isActiveMode && !isOnPause && !isSessionCreated) {
			strGPSStatus = "Waiting For Connection ";
			ActivityNewActiveLog.txtGPSStatus.setText(strGPSStatus);
			strLogStatus = "Waiting For Connection";
			ActivityNewActiveLog.txtLogStatus.setText(strLogStatus);
		} else if (isGPSon && isActiveMode && !isOnPause && isSessionCreated) {
			strGPSStatus = "OK";
			ActivityNewActiveLog.txtGPSStatus.setText(strGPSStatus);
			strLogStatus = "Recording";
			ActivityNewActiveLog.txtLogStatus.setText(strLogStatus);
		} else if (isGPSon && isActiveMode && isOnPause && isSessionCreated) {
			strGPSStatus = "Idle";
			ActivityNewActiveLog.txtGPSStatus.setText(strGPSStatus);
			strLogStatus = "Paused";
			ActivityNewActiveLog.txtLogStatus.setText(strLogStatus);
		} else if (!isGPSon) {
			strGPSStatus = "Disabled";
			ActivityNewActiveLog.txtGPSStatus.setText(strGPSStatus);
			strLogStatus = "Not Started";
			ActivityNewActiveLog.txtLogStatus.setText(strLogStatus);
		}
	}
}
