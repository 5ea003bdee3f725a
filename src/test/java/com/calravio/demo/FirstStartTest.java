/*
 * Tests the first-run flow from the splash screen. A user name that is too short or already stored
 * is refused with a toast, and no activity starts. An accepted name becomes the current user and
 * opens the four-tab main screen. A later start with a current user stored skips the create-user
 * screen.
 */
package com.calravio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.calravio.demo.settings.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FirstStartTest extends AppTest {

	@Test
	public void aNewUserOpensTheMainScreenWithFourTabs() throws Exception {
		Activity createUser = startedAfterSplash();
		assertTrue(createUser instanceof ActivityCreateUser);

		type(createUser, R.id.password_edit, "Al");
		click(createUser, R.id.btn_user_ok);
		assertEquals("User name must at leat 3 charecters", ShadowToast.getTextOfLatestToast());
		// A refused name starts nothing, so no intent is waiting.
		assertNull(shadowOf(app).peekNextStartedActivity());

		type(createUser, R.id.password_edit, "Anna");
		click(createUser, R.id.btn_user_ok);
		ActivityMain main = (ActivityMain) followStart();
		assertEquals(4, main.getTabWidget().getTabCount());
		assertEquals("New log", ((TextView) main.getTabWidget().getChildTabViewAt(0).findViewById(R.id.title)).getText().toString());
		// The new user is stored and made current, so a lookup by Settings.lCurrentUserId returns
		// the typed name.
		assertEquals("Anna", Singleton.mDBFile.getUserById(Settings.lCurrentUserId).strUserName);
		assertEquals("Anna", text(tab(main, R.string.new_log), R.id.txt_user_name));

		// A later start, with a current user stored, goes straight on to the main screen.
		newProcess();
		Activity again = startedAfterSplash();
		// With a current user stored, the splash finishes itself and goes straight to the main
		// screen.
		assertTrue(again.isFinishing());
		assertTrue(followStart() instanceof ActivityMain);

		// A relaunch in the same process after finish() opens the stores again.
		Singleton.finish();
		// Finishing again shows that the current user could still be read after the stores were
		// closed and reopened.
		assertTrue(startedAfterSplash().isFinishing());
	}

	@Test
	public void aReinstallKeepsTheUsersAndRefusesATakenName() throws Exception {
		startApp("Anna");
		newProcess();
		// The settings database goes with the app; the log database stays on the card.
		app.deleteDatabase("settings.db");

		// With the settings gone there is no current user, so the create-user screen appears. The
		// names it checks against come from the kept log database.
		Activity createUser = startedAfterSplash();
		type(createUser, R.id.password_edit, "Anna");
		click(createUser, R.id.btn_user_ok);
		assertEquals("User name already exists!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).peekNextStartedActivity());

		type(createUser, R.id.password_edit, "Bert");
		click(createUser, R.id.btn_user_ok);
		assertTrue(followStart() instanceof ActivityMain);
		// Two users: the one from the first install and the new one.
		assertEquals(2, Singleton.mDBFile.getNumberOfUsers());
	}
}
