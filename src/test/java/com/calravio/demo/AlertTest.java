/*
 * Tests the max-speed alert raised while a log is recorded. The alert appears only when a fix
 * beats the top speed among the current user's stored logs. It sounds at the chosen share of the
 * notification stream's maximum volume. Once a log is deleted, it no longer counts. Each check
 * reads the ticker text of notification id 1.
 */
package com.calravio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;

import com.calravio.demo.settings.Settings;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.ArrayList;
import java.util.List;

public class AlertTest extends AppTest {

	/** Keeps every volume the app sets, since it puts the old one back right after the alert. */
	@Implements(AudioManager.class)
	public static class VolumeLog extends ShadowAudioManager {
		/**
		 * Static so that the test can read it. It outlives each test, so it is cleared before use.
		 */
		static final List<Integer> volumes = new ArrayList<>();

		@Implementation
		@Override
		protected void setStreamVolume(int streamType, int index, int flags) {
			volumes.add(index);
			super.setStreamVolume(streamType, index, flags);
		}
	}

	private CharSequence lastTicker() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(1).tickerText;
	}

	@Test
	@Config(shadows = VolumeLog.class)
	public void aFixFasterThanTheBestEarlierLogPostsTheAlertAtTheChosenVolume() {
		ActivityMain main = startApp("Anna");
		// The best stored log has a top speed of 15, which sets the threshold for this test.
		storeLog("Fast", Settings.lCurrentUserId, 15f, 1f, -1f, 1000f);
		Settings.isSoundOnMaxSpeed = true;
		Settings.isDefaultSound = false;
		// Level 50 is expected to come out as iMax / 2 in integer division; for a maximum of 7
		// that is 3.
		Settings.iSoundLevel = 50;
		VolumeLog.volumes.clear();

		ServiceController<LocalService> service = startLog(main);
		// The first fix only sets a start point. At 14, below 15, the ticker still shows the
		// logging notification; at 16 the alert replaces it.
		fix(52.0, 13.0, 0f);
		fix(52.001, 13.0, 14f);
		assertEquals("CalraVio", lastTicker());
		fix(52.002, 13.0, 16f);
		assertEquals("Max speed", lastTicker());

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		int iMax = audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
		// With a maximum below 2, iMax / 2 would be 0 and the volume check would prove nothing.
		assertTrue(iMax >= 2);
		// Only the first volume set is checked, since the app puts the old volume back afterwards.
		assertEquals(iMax / 2, (int) VolumeLog.volumes.get(0));
		service.destroy();
	}

	@Test
	public void aDeletedLogNoLongerHoldsBackTheAlert() {
		ActivityMain main = startApp("Anna");
		storeLog("Fast", Settings.lCurrentUserId, 40f, 1f, -1f, 1000f);
		storeLog("Slow", Settings.lCurrentUserId, 15f, 1f, -1f, 1000f);
		// Newest first, row 1 is Fast, and option 3 deletes it. That leaves Slow at 15 as the
		// best, so 16 now triggers where 40 held it back.
		logOption(showTab(main, R.string.log_history, 1), 1, 3);
		clickButton(DialogInterface.BUTTON_POSITIVE);

		ServiceController<LocalService> service = startLog(main);
		fix(52.0, 13.0, 0f);
		fix(52.001, 13.0, 16f);
		assertEquals("Max speed", lastTicker());
		service.destroy();
	}
}
