/*
 * Records logs through the new-log tab and the local service: start, pause, continue and stop are
 * clicked or called, fixes are fed in between, and the stored session is then read back through
 * Singleton.mDBFile to check its name, owner, georecs and statistics.
 */
package com.calravio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.calravio.demo.db.DBSession;
import com.calravio.demo.db.DBUser;
import com.calravio.demo.settings.Settings;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Vector;

public class RecordLogTest extends AppTest {

	/**
	 * Reads a text view on the new-log tab, the tab that holds the log buttons and status labels.
	 */
	private String text(ActivityMain main, int id) {
		return text(tab(main, R.string.new_log), id);
	}

	@Test
	public void startPauseContinueStopStoresTheLogWithItsStatistics() {
		ActivityMain main = startApp("Anna");
		assertEquals("Idle", text(main, R.id.txt_gps_status));

		ServiceController<LocalService> service = startLog(main);
		assertEquals("Waiting For Connection", text(main, R.id.txt_log_status));
		assertEquals(View.VISIBLE, tab(main, R.string.new_log).findViewById(R.id.btn_pause).getVisibility());
		fix(52.0000, 13.0000, 0f);	// opens the session
		assertEquals("Recording", text(main, R.id.txt_log_status));
		fix(52.0010, 13.0000, 10f);
		fix(52.0020, 13.0000, 20f);

		click(tab(main, R.string.new_log), R.id.btn_pause);
		assertEquals("Paused", text(main, R.id.txt_log_status));
		fix(52.0030, 13.0000, 30f);	// not heard while paused
		click(tab(main, R.string.new_log), R.id.btn_continue);
		assertEquals("Recording", text(main, R.id.txt_log_status));
		fix(52.0040, 13.0000, 15f);
		stopLog(main, service);
		assertEquals("Not Started", text(main, R.id.txt_log_status));

		Vector<DBSession> logs = new Vector<DBSession>();
		Singleton.mDBFile.getSessions(logs, null, 0, false);
		assertEquals(1, logs.size());
		DBSession log = Singleton.mDBFile.getSessionByID(logs.get(0)._id);
		assertEquals("Log 1", log.strName);
		assertEquals(Settings.lCurrentUserId, log.user_id);
		// Three georecs remain, the fixes at 52.0010, 52.0020 and 52.0040: the opening fix is not
		// stored, and the one sent while paused is never heard.
		assertEquals(3, log.mArrGeorec.size());
		// The 30 m/s fix came during the pause, so the top speed is 20.
		assertEquals(20f, log.fMaxSpeed, 0.001f);
		assertEquals(1, log.iNumPauses);
		// 0.001 degrees of latitude is 111 m: one leg before the pause, two after Continue.
		assertEquals(333.8, log.fDistance, 1);
	}

	@Test
	public void aSecondLogIsRecordedForTheCurrentUser() {
		ActivityMain main = startApp("Anna");
		DBUser bert = addUser("Bert");
		for (String strUser : new String[] { "Anna", "Bert" }) {
			// Each pass makes a different user current before starting, so each log belongs to
			// that user.
			Settings.lCurrentUserId = Singleton.mDBFile.getUserByName(strUser)._id;
			idle(180000);	// longer than a demo log may run
			ServiceController<LocalService> service = startLog(main);
			fix(52.0, 13.0, 0f);
			fix(52.001, 13.0, 5f);
			stopLog(main, service);
		}
		// Neither log started any activity.
		assertNull(shadowOf(app).peekNextStartedActivity());

		Vector<DBSession> logs = new Vector<DBSession>();
		Singleton.mDBFile.getSessions(logs, bert, 0, false);
		assertEquals(1, logs.size());
		// The second user's only log is named Log 2: the counter behind the names runs across all
		// users, not per user.
		assertEquals("Log 2", logs.get(0).strName);
	}

	@Test
	public void withGpsOffStartOffersTheLocationSettings() {
		ActivityMain main = startApp("Anna");
		setGps(false);
		click(tab(main, R.string.new_log), R.id.btn_start);
		// With GPS off, Start does not start the service; it shows a dialog instead.
		assertNull(shadowOf(app).getNextStartedService());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Location settings", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		// The dialog's positive button opens the system location settings, and Start stays shown
		// because no log began.
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		assertTrue(tab(main, R.string.new_log).findViewById(R.id.btn_start).isShown());
	}
}
