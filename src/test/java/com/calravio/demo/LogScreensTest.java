/*
 * Tests three screens reached from a log. The details screen shows statistics converted to the
 * chosen units. The route map steps through the recorded points by buttons and seek bar, within
 * its zoom limits. The top-scores screen opens from the main menu, and the empty case is checked
 * too.
 */
package com.calravio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.SeekBar;
import android.widget.ZoomControls;

import com.calravio.demo.db.DBSession;
import com.calravio.demo.map.ActivityObjectRoutePath;
import com.calravio.demo.settings.Settings;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;

/** A log's details, its route map and the top scores. */
public class LogScreensTest extends AppTest {

	/** Opens the first log of the history with one of its options: 0 details, 1 map. */
	private Activity open(ActivityMain main, int option) {
		// History is tab position 1. In the tests that use this helper, row 0 is the only log.
		logOption(showTab(main, R.string.log_history, 1), 0, option);
		return followStart();
	}

	@Test
	public void theDetailsShowTheStoredStatisticsInTheChosenUnits() {
		ActivityMain main = startApp("Anna");
		// Stored values are 30 m/s, 2 and -3 m/s², and 5000 m, with duration defaulting to 60000
		// ms.
		DBSession log = storeLog("Trip", Settings.lCurrentUserId, 30, 2, -3, 5000);
		log.iNumPauses = 2;
		Singleton.mDBFile.storeSessionCalc(log);
		// Index 1 selects mph, so 30 × 2.2369363 = 67.11.
		Settings.iSpeedType = 1;
		// 5000 m shows as 3.11 statute miles, and 2 and -3 m/s² as 6.56 and -9.84 ft/s².
		Settings.iDistanceFormat = 1;
		Settings.iAccelerationFormat = 2;

		Activity details = open(main, 0);
		assertEquals("Trip", text(details, R.id.txt_log_name));
		assertEquals("Anna", text(details, R.id.txt_log_user_name));
		// 60000 ms formats as one minute.
		assertEquals("00:01:00", text(details, R.id.txt_log_duration));
		assertEquals("2", text(details, R.id.txt_log_pauses));
		assertEquals("67.11 mph", text(details, R.id.txt_log_max_speed));
		assertEquals("3.11 stm", text(details, R.id.txt_log_distance));
		assertEquals("6.56 ft/s2", text(details, R.id.txt_max_acc));
		assertEquals("-9.84 ft/s2", text(details, R.id.txt_log_max_dec));
	}

	@Test
	public void theRouteMapStepsThroughTheLogsPoints() {
		ActivityMain main = startApp("Anna");
		ServiceController<LocalService> service = startLog(main);
		// Four fixes are sent, but the route holds three points: 10, 20 and 15 m/s, or 36, 72 and
		// 54 km/h. The 0 m/s first fix is not among them.
		fix(52.0, 13.0, 0f);
		fix(52.001, 13.0, 10f);
		fix(52.002, 13.0, 20f);
		fix(52.003, 13.0, 15f);
		stopLog(main, service);

		ActivityObjectRoutePath map = (ActivityObjectRoutePath) open(main, 1);
		MapView mapView = (MapView) map.findViewById(R.id.myMapView1);
		assertEquals(1, mapView.getOverlays().size());
		mapView.draw(new Canvas(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));
		// The readout is checked after a draw pass. Point 0 shows 10 m/s × 3.6 = 36.0 km/h.
		assertEquals("36.0 km/h", text(map, R.id.tv_momental_speed));

		click(map, R.id.btn_left);
		// Left at point 0 stays there. Right then moves to point 1: 20 m/s is 72.0 km/h, about 111
		// m or 0.001° of latitude from the start.
		assertEquals("36.0 km/h", text(map, R.id.tv_momental_speed));
		click(map, R.id.btn_right);
		assertEquals("72.0 km/h", text(map, R.id.tv_momental_speed));
		assertEquals("111.27 m", text(map, R.id.tv_distance));
		assertEquals(1, ((SeekBar) map.findViewById(R.id.seekBar1)).getProgress());
		click(map, R.id.btn_right);
		click(map, R.id.btn_right);
		// Two more taps on right stop at the last point, 15 m/s or 54.0 km/h, and go no further.
		assertEquals("54.0 km/h", text(map, R.id.tv_momental_speed));
		SeekBar bar = (SeekBar) map.findViewById(R.id.seekBar1);
		bar.setProgress(0);
		assertEquals("36.0 km/h", text(map, R.id.tv_momental_speed));
		// The bar's last position is the last point.
		assertEquals(2, bar.getMax());
		bar.setProgress(2);
		assertEquals("54.0 km/h", text(map, R.id.tv_momental_speed));

		ZoomControls zoom = (ZoomControls) map.findViewById(R.id.Zoom_Route);
		// The controls hold zoom out, then zoom in; the map opens at 17, four levels from the closest.
		for (int i = 0; i < 5; i++)
			zoom.getChildAt(1).performClick();
		// Five zoom-ins from 17 reach past the closest level, so zoom-in ends up disabled.
		assertFalse(zoom.getChildAt(1).isEnabled());
		click(map, R.id.btnOK);
		assertEquals(true, map.isFinishing());
	}

	@Test
	public void topScoresShowTheBestOfEachWithItsLog() {
		ActivityMain main = startApp("Anna");
		storeLog("Alpha", Settings.lCurrentUserId, 30, 2, -1, 500);
		storeLog("Bravo", Settings.lCurrentUserId, 10, 5, -6, 3000);
		storeLog("Charlie", Settings.lCurrentUserId, 20, 1, -3, 100);

		shadowOf((Activity) main).clickMenuItem(ActivityMain.TOP_SCORES);
		Activity scores = followStart();
		// Each line pairs the best value with the log that holds it. Alpha's 30 m/s is 108.0 km/h,
		// Bravo's 5 m/s² is 5 / 9.81 = 0.51 g, and Bravo's -6 is -0.61 g.
		assertEquals("108.0 km/h - Alpha", text(scores, R.id.txt_log_max_speed));
		assertEquals("0.51 g - Bravo", text(scores, R.id.txt_max_acc));
		assertEquals("-0.61 g - Bravo", text(scores, R.id.txt_log_max_dec));
	}

	@Test
	public void topScoresWithNoLogsOpenEmpty() {
		ActivityMain main = startApp("Anna");
		shadowOf((Activity) main).clickMenuItem(ActivityMain.TOP_SCORES);
		// With no stored logs, the labels stay empty instead of showing zero values.
		assertEquals("", text(followStart(), R.id.txt_log_max_speed));
	}
}
