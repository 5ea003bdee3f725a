package com.calravio.demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calravio.demo.db.DBSession;
import com.calravio.demo.db.DBUser;
import com.calravio.demo.settings.Settings;
import com.calravio.demo.utils.Logger;
import com.paypal.android.MEP.PayPal;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs the app in Robolectric as its host: storage mounted, GPS on and permitted, tabs real, and the
 * app's static state as a new process has it at the start of each test.
 */
@RunWith(RobolectricTestRunner.class)
// The app's own classes are instrumented too, so that they read the host's clock.
@Config(instrumentedPackages = "com.calravio.demo", shadows = { TabShadows.RealTabHost.class, TabShadows.RealTabSpec.class,
		TabShadows.RealTabActivity.class, TabShadows.TabActivities.class })
public abstract class AppTest {

	private static final Class<?>[] STATEFUL = { Settings.class, Singleton.class, LocalService.class, ActivityMain.class,
			ActivityNewActiveLog.class, Logger.class, PayPal.class };
	private static Map<Field, Object> initialStatics;

	protected Application app;
	/** The controller of the activity followStart built last. */
	protected ActivityController<? extends Activity> controller;

	@Before
	public void setUpHost() throws Exception {
		newProcess();
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		setGps(true);
	}

	@After
	public void tearDownHost() {
		// ActivityMain sets a JVM-wide handler whose path ends the process.
		Thread.setDefaultUncaughtExceptionHandler(null);
		if (Singleton.mDBMgr != null)
			Singleton.finish();
	}

	/** The app's static state as a new process has it; the stored files stay. */
	protected void newProcess() throws Exception {
		tearDownHost();
		if (initialStatics == null) {
			initialStatics = new LinkedHashMap<>();
			for (Class<?> cls : STATEFUL)
				for (Field field : cls.getDeclaredFields())
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
						field.setAccessible(true);
						initialStatics.put(field, field.get(null));
					}
		}
		for (Map.Entry<Field, Object> entry : initialStatics.entrySet())
			entry.getKey().set(null, entry.getValue());
	}

	protected void setGps(boolean bOn) {
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, bOn);
	}

	/** Sends a GPS fix, seconds after the previous one. */
	protected void fix(double dLat, double dLon, float fSpeed) {
		idle(5000);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(dLat);
		location.setLongitude(dLon);
		location.setSpeed(fSpeed);
		location.setAccuracy(3f);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		idle(0);
	}

	protected void idle(long lMillis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lMillis));
	}

	protected <T extends Activity> T launch(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Builds the activity the app asked for last, as the platform would. */
	protected Activity followStart() {
		idle(0);
		Intent intent = shadowOf(app).getNextStartedActivity();
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			controller = Robolectric.buildActivity(cls, intent).setup();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	protected Activity startedAfterSplash() {
		launch(SplashScreen.class);
		idle(1500);
		return followStart();
	}

	/** A fresh install: splash, the first-user screen, then the main screen for strUser. */
	protected ActivityMain startApp(String strUser) {
		Activity createUser = startedAfterSplash();
		type(createUser, R.id.password_edit, strUser);
		click(createUser, R.id.btn_user_ok);
		return (ActivityMain) followStart();
	}

	/** Start on the New log tab; the host's part of startService is to create the service. */
	protected ServiceController<LocalService> startLog(ActivityMain main) {
		click(tab(main, R.string.new_log), R.id.btn_start);
		assertEquals(LocalService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		return Robolectric.buildService(LocalService.class).create();
	}

	protected void stopLog(ActivityMain main, ServiceController<LocalService> service) {
		click(tab(main, R.string.new_log), R.id.btn_stop);
		assertEquals(LocalService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
	}

	protected DBUser addUser(String strName) {
		DBUser user = new DBUser();
		user.strUserName = strName;
		Singleton.mDBFile.addUser(user);
		return user;
	}

	/** Taps a row of the log history, then one of its options: open, map, rename, delete. */
	protected void logOption(Activity history, int position, int option) {
		ListView list = (ListView) history.findViewById(R.id.log_list);
		list.performItemClick(null, position, position);
		idle(0);
		clickItem(option);
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A finished log with its statistics, stored as the service stores one. */
	protected DBSession storeLog(String strName, long lUserId, float fMaxSpeed, float fMaxAccel, float fMaxDecel, float fDistance) {
		return storeLog(strName, lUserId, fMaxSpeed, fMaxAccel, fMaxDecel, fDistance, 60000, fMaxSpeed / 2);
	}

	protected DBSession storeLog(String strName, long lUserId, float fMaxSpeed, float fMaxAccel, float fMaxDecel, float fDistance,
			long lDuration, float fAvgSpeed) {
		DBSession log = Singleton.mDBFile.startNewSession(strName, lUserId, 100);
		idle(lDuration);
		Singleton.mDBFile.finishSession(log, 120);
		log.fMaxSpeed = fMaxSpeed;
		log.fMaxAccel = fMaxAccel;
		log.fMaxDecel = fMaxDecel;
		log.fDistance = fDistance;
		log.iDuration = lDuration;
		log.fAvgSpeed = fAvgSpeed;
		Singleton.mDBFile.storeSessionCalc(log);
		return log;
	}

	protected Activity tab(ActivityMain main, int labelId) {
		return main.getLocalActivityManager().getActivity("tab" + labelId);
	}

	protected Activity showTab(ActivityMain main, int labelId, int position) {
		main.getTabHost().setCurrentTab(position);
		idle(0);
		return tab(main, labelId);
	}

	protected AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected void clickItem(int index) {
		shadowOf(dialog()).clickOnItem(index);
		idle(0);
	}

	protected void clickButton(int which) {
		dialog().getButton(which).performClick();
		idle(0);
	}

	protected void type(Activity activity, int id, String strText) {
		((EditText) activity.findViewById(id)).setText(strText);
	}

	protected void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		idle(0);
	}
}
