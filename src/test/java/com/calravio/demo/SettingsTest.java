/*
 * Works each settings screen through its preference list and dialogs, then checks what the app
 * does with the result: the values in Settings after a restart, the dash readout, the max-speed
 * alert, the user table and the main screen's background. Preferences are found by title and
 * clicked through the list adapter, list dialogs are answered by item, and seek bars are found in
 * the dialog's view tree. PictureStore is registered under the media authority so that a picked
 * image's content URI resolves to a file among the project's resources.
 */
package com.calravio.demo;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calravio.demo.db.DBSession;
import com.calravio.demo.db.DBUser;
import com.calravio.demo.settings.ActivitySettingsSound;
import com.calravio.demo.settings.ActivitySettingsUnits;
import com.calravio.demo.settings.ActivitySettingsUser;
import com.calravio.demo.settings.ActivitySettingsWallpaper;
import com.calravio.demo.settings.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The settings screens, each changing what the app then does, and the settings kept across starts. */
public class SettingsTest extends AppTest {

	/** The media store's part: the path of a picked picture; id 0 has none. */
	public static class PictureStore extends ContentProvider {
		/**
		 * Answers any query with a cursor whose single column is MediaStore's DATA; the caller
		 * reads the file path from it, and an empty cursor leaves it with no path.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			// The id is the URI's last path segment, compared as text.
			if (!uri.getLastPathSegment().equals("0"))
				cursor.addRow(new Object[] { new File("src/main/res/drawable/log_icon_1.png").getAbsolutePath() });
			return cursor;
		}

		/**
		 * Only query is used; the other methods are the ones a ContentProvider must implement, and
		 * onCreate returns true so the provider counts as loaded.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
	}

	/**
	 * Walks the adapter's items in order, skips category headers, clicks the first whose title
	 * matches exactly and runs queued work so any dialog or started screen is in place, then
	 * returns the preference for further checks. A title not found fails the test, so the null
	 * return is never reached.
	 */
	private Preference preference(PreferenceActivity screen, String strTitle) {
		ListView list = screen.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Preference preference = (Preference) list.getAdapter().getItem(i);
			if (!(preference instanceof PreferenceCategory) && strTitle.equals(String.valueOf(preference.getTitle()))) {
				// A null view is enough because the click is routed by position.
				list.performItemClick(null, i, i);
				idle(0);
				return preference;
			}
		}
		fail("No preference " + strTitle);
		return null;
	}

	/** Clicks the preference, then the item of its list dialog. */
	private void choose(PreferenceActivity screen, String strTitle, int item) {
		preference(screen, strTitle);
		clickItem(item);
	}

	/**
	 * Depth-first search of the view tree: the view itself if it matches, otherwise the first
	 * match among its children in order, or null.
	 */
	private <T extends View> T find(View view, Class<T> cls) {
		if (cls.isInstance(view))
			return cls.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), cls);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Opens the preference's dialog, moves the first SeekBar found in it to the given progress and
	 * confirms with OK.
	 */
	private void seek(PreferenceActivity screen, String strTitle, int progress) {
		preference(screen, strTitle);
		find(dialog().getWindow().getDecorView(), SeekBar.class).setProgress(progress);
		clickButton(BUTTON_POSITIVE);
	}

	/**
	 * Opens settings from the main menu and follows to the started screen, which must be a
	 * PreferenceActivity.
	 */
	private PreferenceActivity openSettings(ActivityMain main) {
		shadowOf((Activity) main).clickMenuItem(ActivityMain.SETTINGS);
		return (PreferenceActivity) followStart();
	}

	@Test
	public void changesAreStoredOnLeavingAndBackAfterARestart() throws Exception {
		PreferenceActivity settings = openSettings(startApp("Anna"));
		// controller refers to the latest screen once sub-screens are followed, so the settings
		// screen's own controller is kept here for the pause at the end.
		ActivityController<? extends Activity> settingsScreen = controller;
		// Each click on a checkbox preference flips its value: after these two,
		// isShownNotificationBar is true and isIconInNotificationBar false.
		preference(settings, "Full screen");
		preference(settings, "Icon in the notification bar");
		choose(settings, "Orientation", Settings.AUTO_ORIENTATION);
		choose(settings, "Minimum GPS accuracy", 2);
		// Brightness is disabled while default brightness is on; turning that off lets the seek
		// bar set 70.
		assertFalse(preference(settings, "Brightness").isEnabled());
		preference(settings, "Default brightness");
		seek(settings, "Brightness", 70);
		preference(settings, "Units");
		// Units and Sounds each open a screen of their own, which is followed and answered here.
		choose((PreferenceActivity) followStart(), "Speed", 1);
		preference(settings, "Sounds");
		preference((PreferenceActivity) followStart(), "Mute all");
		// Pausing the settings screen is what stores the changes; the new process then reads them
		// back.
		settingsScreen.pause();

		newProcess();
		startedAfterSplash();
		assertTrue(Settings.isShownNotificationBar);
		assertFalse(Settings.isIconInNotificationBar);
		assertEquals(Settings.AUTO_ORIENTATION, Settings.iDisplayOrientation);
		assertEquals(2, Settings.iMinGPSAccuracy);
		assertFalse(Settings.isDefaultBrightness);
		assertEquals(70, Settings.iBrightnessLevel);
		assertEquals(1, Settings.iSpeedType);
		assertTrue(Settings.isMuteAllSounds);
	}

	@Test
	public void unitsAndSoundsChangeTheDashAndTheAlert() {
		ActivityMain main = startApp("Anna");
		PreferenceActivity units = launch(ActivitySettingsUnits.class);
		choose(units, "Speed", 1);
		Activity dash = showTab(main, R.string.dash, 3);
		fix(52.0, 13.0, 10f);
		// Speed choice 1 is mph: 10 m/s × 2.237 ≈ 22.37.
		assertEquals("22.37 mph", text(dash, R.id.tv_momental_speed));

		PreferenceActivity sounds = launch(ActivitySettingsSound.class);
		// Sound level stays disabled until default notification volume is turned off.
		assertFalse(preference(sounds, "Sound level").isEnabled());
		preference(sounds, "Default notification volume");
		seek(sounds, "Sound level", 80);
		assertEquals(80, Settings.iSoundLevel);
		preference(sounds, "Max speed");
		assertTrue(Settings.isSoundOnMaxSpeed);

		showTab(main, R.string.new_log, 0);
		// While recording, the second fix at 10 m/s sets a new top speed, and notification 1 then
		// carries the max-speed alert with the default sound.
		ServiceController<LocalService> service = startLog(main);
		fix(52.0, 13.0, 0f);
		fix(52.001, 13.0, 10f);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification alert = shadowOf(manager).getNotification(1);
		assertEquals("Max speed", alert.tickerText);
		assertTrue((alert.defaults & Notification.DEFAULT_SOUND) != 0);
		service.destroy();
	}

	@Test
	public void userSettingsSelectRenameDeleteAndAddUsers() {
		startApp("Anna");
		DBUser bert = addUser("Bert");
		DBUser cleo = addUser("Cleo");
		DBSession log = storeLog("Bert's", bert._id, 10, 1, -1, 100);
		PreferenceActivity users = launch(ActivitySettingsUser.class);

		// Items follow the user list: 0 is the active user, 1 the second user, 2 the third; the
		// active user can't be deleted, which a toast reports.
		choose(users, "Delete user", 0);
		assertEquals("Cannot delete active user", ShadowToast.getTextOfLatestToast());
		choose(users, "Delete user", 2);
		assertEquals("Are you sure you want to delete Cleo ?", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
		// The third user has no logs, so a plain confirmation deletes that user.
		clickButton(BUTTON_POSITIVE);
		assertEquals(2, Singleton.mDBFile.getNumberOfUsers());
		choose(users, "Delete user", 1);
		assertEquals("This user has logs. Delete the user and all of their logs?",
				((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
		// The second user has a log, so confirming deletes the user together with it: the session
		// can no longer be found.
		clickButton(BUTTON_POSITIVE);
		assertEquals(1, Singleton.mDBFile.getNumberOfUsers());
		assertEquals(null, Singleton.mDBFile.getSessionByID(log._id));

		// A name shorter than 3 characters is refused with a toast and the user is left unchanged.
		choose(users, "Rename user", 0);
		((TextView) dialog().findViewById(R.id.password_edit)).setText("An");
		clickButton(BUTTON_POSITIVE);
		assertEquals("User name must at leat 3 charecters", ShadowToast.getTextOfLatestToast());
		choose(users, "Rename user", 0);
		((TextView) dialog().findViewById(R.id.password_edit)).setText("Annie");
		clickButton(BUTTON_POSITIVE);
		// The rename applies to the active user, read back through the current id.
		assertEquals("Annie", Singleton.mDBFile.getUserById(Settings.lCurrentUserId).strUserName);

		// New user is an EditTextPreference: its text is set, then OK adds the user.
		EditTextPreference newUser = (EditTextPreference) preference(users, "New user");
		newUser.getEditText().setText("Dora");
		clickButton(BUTTON_POSITIVE);
		DBUser dora = Singleton.mDBFile.getUserByName("Dora");
		// The new user is item 1 after the renamed one; selecting it sets the current id and
		// persists it.
		choose(users, "Select active user", 1);
		assertEquals(dora._id, Settings.lCurrentUserId);
		assertEquals(dora._id, Singleton.mDBMgr.settings_getLong("lCurrentUserId"));
	}

	/** Picks a wallpaper row, sets the transparency and presses OK. */
	private Activity wallpaper(int row, int transparency) {
		Activity wallpaper = launch(ActivitySettingsWallpaper.class);
		ListView list = (ListView) wallpaper.findViewById(R.id.wallpaperList);
		list.performItemClick(null, row, row);
		((SeekBar) wallpaper.findViewById(R.id.seekBarTR)).setProgress(transparency);
		// The label follows the seek bar as a percentage: progress 50 reads 50%.
		assertEquals(transparency + "%", text(wallpaper, R.id.txtLevel));
		click(wallpaper, R.id.btn_ok);
		return wallpaper;
	}

	@Test
	public void theBackgroundIsTheDefaultAPictureOrAColour() {
		ActivityMain main = startApp("Anna");
		ActivityController<? extends Activity> mainScreen = controller;
		// The default wallpaper needs no further step, so OK finishes the screen at once; after
		// the main screen resumes, its background is a ColorDrawable with alpha 150 at
		// transparency 50.
		assertTrue(wallpaper(Settings.WALLPAPER_DEAFULT, 50).isFinishing());
		mainScreen.pause().resume();
		assertEquals(150, ((ColorDrawable) main.getTabHost().getBackground()).getAlpha());

		Activity colour = wallpaper(Settings.WALLPAPER_COLOR, 10);
		View square = dialog().findViewById(R.id.color);
		// A touch at x 240 on the colour square picks the colour; the dialog's OK stores it as
		// 0xFFFF0000 and finishes the screen.
		square.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 240f, 0f, 0));
		clickButton(BUTTON_POSITIVE);
		assertTrue(colour.isFinishing());
		assertEquals(0xFFFF0000, Settings.iColor);
		mainScreen.pause().resume();
		// A chosen colour is drawn into a bitmap background rather than a ColorDrawable.
		assertTrue(main.getTabHost().getBackground() instanceof BitmapDrawable);

		// Registers PictureStore under the media authority so the content URIs below reach it.
		Robolectric.setupContentProvider(PictureStore.class, "media");
		Activity picture = wallpaper(Settings.WALLPAPER_GALLERY, 10);
		// The gallery row starts ActivityAddFromFile for a result; that activity is built from the
		// same intent and in turn asks for an image.
		Intent pick = shadowOf(picture).getNextStartedActivityForResult().intent;
		Activity noPicture = Robolectric.buildActivity(ActivityAddFromFile.class, pick).setup().get();
		// Image id 0 gives no path, so the activity cancels and finishes.
		shadowOf(noPicture).receiveResult(shadowOf(noPicture).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/0")));
		assertTrue(noPicture.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(noPicture).getResultCode());
		Activity addFromFile = Robolectric.buildActivity(ActivityAddFromFile.class, pick).setup().get();
		Intent getContent = shadowOf(addFromFile).getNextStartedActivityForResult().intent;
		// The request asks for PNG images.
		assertEquals("image/png", getContent.getType());
		// Id 7 resolves to log_icon_1.png, whose path is stored as the wallpaper and reported back
		// with RESULT_OK.
		shadowOf(addFromFile).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertTrue(Settings.strWallpaperPath.endsWith("log_icon_1.png"));
		assertEquals(Activity.RESULT_OK, shadowOf(addFromFile).getResultCode());
		// Handing the result to the wallpaper screen sets the gallery type and finishes it;
		// resuming the main screen then shows the picture as a bitmap.
		shadowOf(picture).receiveResult(pick, Activity.RESULT_OK, null);
		assertEquals(Settings.WALLPAPER_GALLERY, Settings.iWallpaperType);
		assertTrue(picture.isFinishing());
		mainScreen.pause().resume();
		assertTrue(main.getTabHost().getBackground() instanceof BitmapDrawable);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPictureBackgroundIsDrawnWithTheHostsGraphics() {
		ActivityMain main = startApp("Anna");
		// Settings are set directly and take effect when the main screen is paused and resumed.
		Settings.iWallpaperType = Settings.WALLPAPER_GALLERY;
		Settings.strWallpaperPath = new File("src/main/res/drawable/log_icon_1.png").getAbsolutePath();
		Settings.iTransparencyLevel = 100;
		controller.pause().resume();
		// The picture under black at alpha 50 of 255.
		int picture = BitmapFactory.decodeFile(Settings.strWallpaperPath).getPixel(0, 0);
		int background = ((BitmapDrawable) main.getTabHost().getBackground()).getBitmap().getPixel(0, 0);
		// Black at alpha 50 keeps 255 - 50 = 205 parts in 255 of each channel, checked on the blue
		// channel of the top-left pixel with a tolerance of 2 for rounding.
		assertEquals(Color.blue(picture) * 205 / 255, Color.blue(background), 2);
	}
}
