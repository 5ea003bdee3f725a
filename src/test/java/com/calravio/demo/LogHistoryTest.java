/*
 * Drives the log-history tab over three finished logs from two users plus one unfinished log. It
 * covers the default order, all nine sort choices, the user filter, renaming with its length
 * check, and deletion with its confirmation. names() returns the rows in display order as a
 * comma-joined string.
 */
package com.calravio.demo;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.calravio.demo.db.DBUser;
import com.calravio.demo.settings.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LogHistoryTest extends AppTest {

	private Activity history;

	/**
	 * Reads the adapter rather than the views, so the rows need not be laid out. Each item is cast
	 * to ListText.
	 */
	private String names() {
		ListView list = (ListView) history.findViewById(R.id.log_list);
		String strNames = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			strNames += (i > 0 ? "," : "") + ((ListText) list.getAdapter().getItem(i)).getText();
		return strNames;
	}

	@Test
	public void listsSortsFiltersRenamesAndDeletesLogs() {
		ActivityMain main = startApp("Anna");
		DBUser bert = addUser("Bert");
		// Each log gets distinct values (max speed, acceleration, deceleration, distance, duration
		// in ms, average speed), so sort keys lead to different orders.
		storeLog("Alpha", Settings.lCurrentUserId, 30, 2, -1, 500, 60000, 8);
		storeLog("Bravo", bert._id, 10, 5, -6, 3000, 30000, 9);
		storeLog("Charlie", Settings.lCurrentUserId, 20, 1, -3, 100, 90000, 7);
		// A log still being recorded is not listed.
		Singleton.mDBFile.startNewSession("Open", bert._id, 0);

		history = showTab(main, R.string.log_history, 1);
		// Default order is the reverse of the order stored.
		assertEquals("Charlie,Bravo,Alpha", names());
		// Entry i is the order expected after choosing sort option i. Option 1 follows descending
		// max speed (30, 20, 10), and option 2 follows descending max acceleration (5, 2, 1).
		String[] sorted = { "Charlie,Bravo,Alpha", "Alpha,Charlie,Bravo", "Bravo,Alpha,Charlie", "Alpha,Charlie,Bravo",
				"Bravo,Alpha,Charlie", "Charlie,Bravo,Alpha", "Charlie,Alpha,Bravo", "Bravo,Alpha,Charlie", "Alpha,Bravo,Charlie" };
		for (int i = 0; i < sorted.length; i++) {
			click(history, R.id.btn_sort);
			clickItem(i);
			assertEquals("sort " + i, sorted[i], names());
		}

		click(history, R.id.btn_filter);
		clickItem(1);
		clickItem(1);	// Bert, the second user
		clickButton(BUTTON_POSITIVE);
		assertEquals("Bravo", names());
		assertEquals("Filtered By : Bert", text(history, R.id.txtUser));
		click(history, R.id.btn_filter);
		clickItem(0);
		// Option 0 clears the filter, and the list keeps the last sort chosen, option 8.
		assertEquals("Alpha,Bravo,Charlie", names());
		// Back on the user choice keeps the filter it had.
		click(history, R.id.btn_filter);
		clickItem(1);
		dialog().onBackPressed();
		click(history, R.id.btn_sort);
		// Sorting again redraws the header, which shows that the filter is still All Users.
		clickItem(8);
		assertEquals("Filtered By : All Users", text(history, R.id.txtUser));
		assertEquals("Alpha,Bravo,Charlie", names());

		logOption(history, 0, 2);
		((TextView) dialog().findViewById(R.id.password_edit)).setText(" Zu ");
		clickButton(BUTTON_POSITIVE);
		assertEquals("Session name must at leat 3 charecters", ShadowToast.getTextOfLatestToast());
		logOption(history, 0, 2);
		((TextView) dialog().findViewById(R.id.password_edit)).setText("Zulu");
		clickButton(BUTTON_POSITIVE);
		assertEquals("Zulu,Bravo,Charlie", names());

		// In the current order, row 1 is Bravo; option 3 asks first and deletes on confirmation.
		logOption(history, 1, 3);
		assertEquals("Are you sure you want to delete Bravo ?", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
		clickButton(BUTTON_POSITIVE);
		assertEquals("Zulu,Charlie", names());
		// The test takes Bravo, the second log stored, to have id 2; it must now be gone from the
		// database.
		assertEquals(null, Singleton.mDBFile.getSessionByID(2));
	}
}
