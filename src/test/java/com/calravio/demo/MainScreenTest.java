/*
 * Drives the main screen through its tab host: each test starts the app for a user, switches tabs
 * by title and index, and checks views, stored settings, started activities and services, and
 * notifications. GPS fixes are fed in with fix(), menu items are clicked through the Robolectric
 * shadow, and idle() lets queued work run before anything is asserted. Settings is a static store
 * shared by the whole app, so tests set its fields directly and then pause and resume the screen
 * to have them applied.
 */
package com.calravio.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.calravio.demo.db.DBUser;
import com.calravio.demo.settings.ActivitySettings;
import com.calravio.demo.settings.ActivitySettingsUser;
import com.calravio.demo.settings.Settings;
import com.calravio.host.ExitRefused;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;


/** The main screen's tabs, menu and bug report. */
public class MainScreenTest extends AppTest {

	/**
	 * Clicks the options item with the given id, then runs queued work so that the item's effects
	 * are in place for the next assertion.
	 */
	private void menu(ActivityMain main, int id) {
		shadowOf((Activity) main).clickMenuItem(id);
		idle(0);
	}

	/**
	 * The chooser wraps the mail intent in EXTRA_INTENT, so the recipients are read from that
	 * inner intent and not from the chooser itself.
	 */
	private String[] emailTo(Intent chooser) {
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void pickingAUserMakesItCurrentAndStoresIt() {
		ActivityMain main = startApp("Anna");
		DBUser bert = addUser("Bert");
		Activity users = showTab(main, R.string.users, 2);
		ListView list = (ListView) users.findViewById(R.id.user_list);
		assertEquals(2, list.getAdapter().getCount());
		// Position 0 is checked because the user the app started with is the current one.
		assertEquals(0, list.getCheckedItemPosition());

		// Clicking row 1, the added user, must set the static current id and also persist it under
		// the key of the same name in the settings table; the new-log tab then shows that user's
		// name.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(bert._id, Settings.lCurrentUserId);
		assertEquals(bert._id, Singleton.mDBMgr.settings_getLong("lCurrentUserId"));
		assertEquals("Bert", text(showTab(main, R.string.new_log, 0), R.id.txt_user_name));
	}

	@Test
	public void afterALogStopsTheUsersListTakesTapsAgain() {
		ActivityMain main = startApp("Anna");
		ServiceController<LocalService> service = startLog(main);
		ListView list = (ListView) showTab(main, R.string.users, 2).findViewById(R.id.user_list);
		// The list stays disabled while a log is being recorded; stopping the log must enable it
		// again once the tab is shown.
		assertFalse(list.isEnabled());
		showTab(main, R.string.new_log, 0);
		stopLog(main, service);
		showTab(main, R.string.users, 2);
		assertTrue(list.isEnabled());
	}

	@Test
	public void withNoUsersTheUsersListOpensUserSettings() {
		startedAfterSplash();
		launch(ActivityUsersList.class);
		// With no user stored yet, the users list hands over to the user settings screen at once.
		assertEquals(ActivitySettingsUser.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theDashShowsTheSpeedOfEachFixInTheChosenUnit() {
		ActivityMain main = startApp("Anna");
		Activity dash = showTab(main, R.string.dash, 3);
		TextView speed = (TextView) dash.findViewById(R.id.tv_momental_speed);
		assertEquals("0.0 km/h", speed.getText().toString());
		// Before any fix the speed reads zero. A fix at 10 m/s shows 10 × 3.6 = 36.0 km/h, and
		// with iSpeedType 2 the same fix reads 10 × 1.944 ≈ 19.44 kn.
		fix(52.0, 13.0, 10f);
		assertEquals("36.0 km/h", speed.getText().toString());
		Settings.iSpeedType = 2;
		fix(52.0, 13.0, 10f);
		assertEquals("19.44 kn", speed.getText().toString());

		// Away from the tab it no longer listens.
		showTab(main, R.string.new_log, 0);
		fix(52.0, 13.0, 20f);
		assertEquals("19.44 kn", speed.getText().toString());
	}

	@Test
	public void theMenuOpensSettingsContactsAndTheUsersTabMinimizesAndExits() {
		ActivityMain main = startApp("Anna");
		// Each check takes the next started activity or service from the shadow's queue, so the
		// checks must follow the same order as the clicks.
		menu(main, ActivityMain.SETTINGS);
		assertEquals(ActivitySettings.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		menu(main, ActivityMain.MENU_CONTACTS);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("support@vendor.example", emailTo(chooser)[0]);

		// Switch user selects tab 2, the users tab.
		menu(main, ActivityMain.SWITCH_USER);
		assertEquals(2, main.getTabHost().getCurrentTab());

		// Minimize finishes the activity but keeps the single notification and the started flag;
		// Exit then stops LocalService, removes the notification and clears the flag.
		menu(main, ActivityMain.MINIMIZE);
		assertTrue(main.isFinishing());
		assertEquals(1, shadowOf(notifications()).size());
		assertTrue(ActivityMain.isStarted);

		menu(main, ActivityMain.EXIT);
		assertEquals(LocalService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(0, shadowOf(notifications()).size());
		assertFalse(ActivityMain.isStarted);
	}

	@Test
	public void anUncaughtExceptionLeadsToTheBugReportWhichMailsTheTrace() throws Exception {
		startApp("Anna");
		Thread worker = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("broken worker");
			}
		});
		worker.start();
		// join() makes sure the worker has thrown and died before the main looper is run.
		worker.join();

		// The handler's path ends the process; here the exit is refused instead.
		System.setSecurityManager(new ExitRefused());
		try {
			idle(0);
			fail("the process was to end");
		} catch (SecurityException e) {
			// The refused exit surfaces as a SecurityException with this message, which shows the
			// handler's path reached the exit.
			assertEquals("exit 10", e.getMessage());
		} finally {
			// Reset in finally so that the refusing manager never outlives this block, whether the
			// exit was reached or not.
			System.setSecurityManager(null);
		}

		// The report activity was started on the way to the exit and is the next one to follow.
		Activity report = followStart();
		assertTrue(report instanceof BugReportActivity);
		String strTrace = text(report, R.id.report_text);
		// The shown text is the stack trace, starting with the exception's toString(); it is also
		// the assertion message, so a failure prints it.
		assertTrue(strTrace, strTrace.startsWith("java.lang.IllegalStateException: broken worker"));
		click(report, R.id.send_report);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertArrayEquals(new String[] { "support@vendor.example" }, emailTo(chooser));
		// Sending puts exactly the shown trace into the mail body and then finishes the report
		// screen.
		assertEquals(strTrace, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(report.isFinishing());
	}

	@Test
	public void theMainScreenAppliesTheDisplaySettings() {
		ActivityMain main = startApp("Anna");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
		// With default settings the screen is portrait and one notification icon is shown.
		assertEquals(1, shadowOf(notifications()).size());

		Settings.iDisplayOrientation = Settings.LANDSCAPE_ORIENTATION;
		Settings.isShownNotificationBar = true;
		Settings.isIconInNotificationBar = false;
		Settings.isDefaultBrightness = false;
		Settings.iBrightnessLevel = 40;
		// Pausing and resuming makes the screen read Settings again: isShownNotificationBar true
		// gives a full-screen window, brightness level 40 becomes 40 / 100 = 0.4, and
		// isIconInNotificationBar false removes the icon.
		controller.pause().resume();

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
		assertTrue((main.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(0.4f, main.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(0, shadowOf(notifications()).size());

		Settings.iDisplayOrientation = Settings.AUTO_ORIENTATION;
		controller.pause().resume();
		// AUTO_ORIENTATION leaves the orientation to the system.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());
	}
}
