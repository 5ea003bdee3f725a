package com.calravio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calravio.demo.db.DBSession;
import com.calravio.demo.settings.Settings;
import com.paypal.android.MEP.CheckoutActivity;
import com.paypal.android.MEP.CheckoutButton;
import com.paypal.android.MEP.PayPal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.Vector;

public class TrialTest extends AppTest {

	@Test
	public void withThreeStoredLogsStartShowsTheDemoMessage() {
		ActivityMain main = startApp("Anna");
		for (int i = 0; i < 3; i++)
			storeLog("Log " + i, Settings.lCurrentUserId, 10, 1, -1, 100);
		click(tab(main, R.string.new_log), R.id.btn_start);
		// No service is started, so the fourth log never begins.
		assertEquals(null, shadowOf(app).getNextStartedService());
		assertTrue(followStart() instanceof ActivityDemoMessage);
	}

	@Test
	public void aLogPastTwoMinutesStopsWithTheDemoMessage() {
		ActivityMain main = startApp("Anna");
		ServiceController<LocalService> service = startLog(main);
		fix(52.0, 13.0, 0f);
		fix(52.001, 13.0, 10f);
		// Two minutes pass after the second fix, so the next fix is the one past the demo limit.
		idle(120000);
		fix(52.002, 13.0, 10f);
		assertTrue(followStart() instanceof ActivityDemoMessage);
		assertEquals("Not Started", LocalService.strLogStatus);
		DBSession log = onlyLog();
		// Only one location record of the three fixes is kept in the stopped log.
		assertEquals(1, log.mArrGeorec.size());

		// The stopped log is finished once: Pause does nothing, and a later Stop leaves it as it is.
		click(tab(main, R.string.new_log), R.id.btn_pause);
		idle(20000);
		stopLog(main, service);
		assertEquals(log.tmFinished, onlyLog().tmFinished);
	}

	@Test
	public void aFixPastTheDemoSpeedStopsTheLogWithTheDemoMessage() {
		ActivityMain main = startApp("Anna");
		ServiceController<LocalService> service = startLog(main);
		fix(52.0, 13.0, 0f);
		fix(52.001, 13.0, 10f);
		fix(52.002, 13.0, 30f);	// 108 km/h
		assertTrue(followStart() instanceof ActivityDemoMessage);
		assertEquals(1, onlyLog().mArrGeorec.size());
		// The log was stopped by the demo limit, not by the Stop button, so the service is
		// destroyed here to end it.
		service.destroy();
	}

	private DBSession onlyLog() {
		Vector<DBSession> logs = new Vector<DBSession>();
		Singleton.mDBFile.getSessions(logs, null, 0, false);
		assertEquals(1, logs.size());
		// The session is read again by its id, so its fields come from the database; the Pause and
		// Stop check compares two such reads.
		return Singleton.mDBFile.getSessionByID(logs.get(0)._id);
	}

	/** From the demo message, Register, then the registration screen's checkout button. */
	private Activity checkout() {
		startApp("Anna");
		Activity demo = launch(ActivityDemoMessage.class);
		click(demo, R.id.demo_OK);
		assertTrue(demo.isFinishing());
		PaypalManager registration = (PaypalManager) followStart();
		// The library starts on a thread of its own, then posts to the screen.
		for (int i = 0; i < 100 && registration.layoutSimplePayment.getChildCount() == 0; i++) {
			idle(10);
			Thread.yield();
		}
		CheckoutButton button = (CheckoutButton) registration.layoutSimplePayment.getChildAt(0);
		button.performClick();
		Intent checkout = shadowOf(registration).getNextStartedActivityForResult().intent;
		assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
		// Robolectric only records a started activity, so the checkout screen is built by hand
		// from the recorded intent.
		return Robolectric.buildActivity(CheckoutActivity.class, checkout).setup().get();
	}

	@Test
	public void registrationReachesThePayPalStandInWhichAnswersUnpaid() {
		Activity checkout = checkout();
		checkout.finish();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(checkout).getResultCode());
		// An unpaid checkout stores no key, which leaves it empty.
		assertEquals("", Singleton.mDBMgr.getKey());
	}

	@Test
	public void aPaidRegistrationStoresItsPayKey() {
		PayPal.setPaymentAnswerForTest(true);
		Activity checkout = checkout();
		checkout.finish();
		assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
		assertTrue(Singleton.mDBMgr.getKey().startsWith("PAY-"));
		// A new DBMgr must also return a key, so the key is not only held by the singleton's
		// instance.
		assertFalse(new DBMgr(app).getKey().isEmpty());
	}
}
