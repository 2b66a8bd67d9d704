/*
 * Covers the backup and restore screen opened from settings, plus the help-us, license and about
 * screens. Backup copies the feed database and the app settings into a folder on external storage,
 * and restore reads both back over the live data. The test therefore compares feed titles read
 * straight from each database file and looks for the fullscreen flag in the preferences XML. The
 * screen's buttons stay disabled until their check box or switch is set. A restore with no backup
 * on the card must show a failure toast and leave both the screen and the feeds as they were.
 */
package com.wellaren.mobile.screens;

import static com.wellaren.mobile.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;

import com.goseven.de.technews.blog.R;
import com.wellaren.mobile.AppTestRunner;
import com.wellaren.mobile.activity.AboutActivity;
import com.wellaren.mobile.activity.BackupRestoreActivity;
import com.wellaren.mobile.activity.HelpUsActivity;
import com.wellaren.mobile.activity.LicenseActivity;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.activity.SettingsActivity;
import com.wellaren.mobile.manager.BackupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Backup / restore with the storage card and its options, help us, License, About. */
@RunWith(AppTestRunner.class)
public class BackupHelpTest extends Screens {

	/**
	 * Opens settings, clicks the preference with the given key as the framework would, and returns
	 * the activity that click started together with its request code.
	 */
	private IntentForResult openFromSettings(String key) {
		SettingsActivity settings = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference(key));
		return shadowOf(settings).getNextStartedActivityForResult();
	}

	private static List<String> feedTitles(File db) {
		List<String> titles = new ArrayList<String>();
		// Opened read-only so that checking a file never changes it; the finally block closes it
		// even if the query fails.
		SQLiteDatabase copy = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Ordering by FeedId gives a fixed order, so the result can be compared with a fixed list.
		try (Cursor c = copy.rawQuery("SELECT Title FROM Feed ORDER BY FeedId", null)) {
			while (c.moveToNext())
				titles.add(c.getString(0));
		} finally {
			copy.close();
		}
		return titles;
	}

	@Test
	public void backupFromSettingsThenRestoreWhatItWrote() throws Exception {
		feed("Kept", "http://127.0.0.1/kept.xml");
		// Set before the backup so that the written preferences file carries SETTINGS_FULLSCREEN
		// as true.
		app.preferences.setFullscreen(true);
		IntentForResult open = openFromSettings("SETTINGS_BACKUPRESTORE");
		// Backup/restore is started for a result with request code 1; license and about use 2 and
		// 3 below.
		assertEquals(1, open.requestCode);
		BackupRestoreActivity screen = start(BackupRestoreActivity.class, open.intent);

		// The check box arms the backup button, the switch the restore button.
		View backup = screen.findViewById(R.id.backuprestore_backup), restore = screen.findViewById(R.id.backuprestore_restore);
		assertFalse(backup.isEnabled() || restore.isEnabled());
		((CompoundButton) screen.findViewById(R.id.backuprestore_backup_check)).setChecked(true);
		assertTrue(backup.isEnabled());
		assertFalse(restore.isEnabled());
		((CompoundButton) screen.findViewById(R.id.backuprestore_restore_switch)).setChecked(true);
		assertTrue(restore.isEnabled());

		backup.performClick();
		// The screen finishes once the backup has been written, so isFinishing serves as the
		// completion signal.
		waitFor(screen::isFinishing);
		assertEquals(screen.getString(R.string.backuprestoreactivity_backupsuccess), ShadowToast.getTextOfLatestToast());
		// The backup folder "wellaren" sits at the root of external storage and holds Database.db
		// and AppSettings.xml.
		File folder = new File(Environment.getExternalStorageDirectory(), "wellaren");
		assertEquals(List.of("Kept"), feedTitles(new File(folder, "Database.db")));
		assertTrue(new File(folder, "AppSettings.xml").isFile());

		// Later changes are replaced by what the backup wrote (the app then restarts on it).
		feed("Later", "http://127.0.0.1/later.xml");
		// Both changes come after the backup, so a restore that worked must drop "Later" and set
		// fullscreen back to true.
		app.preferences.setFullscreen(false);
		// The manager's import methods are called directly, without the screen, and each reports
		// success as a boolean.
		assertTrue(BackupManager.importDatabase(app));
		assertTrue(BackupManager.importPreferences(app));
		assertEquals(List.of("Kept"), feedTitles(app.getDatabasePath("data.db")));
		// The default shared preferences file lives in shared_prefs under the data dir and is
		// named after the package.
		File prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs/" + app.getPackageName() + "_preferences.xml");
		assertTrue(Files.readString(prefs.toPath()).contains("name=\"SETTINGS_FULLSCREEN\" value=\"true\""));
	}

	@Test
	public void restoreWithoutBackupFailsAndKeepsData() throws Exception {
		feed("Current", "http://127.0.0.1/current.xml");
		BackupRestoreActivity screen = start(BackupRestoreActivity.class, new Intent(app, BackupRestoreActivity.class));
		((CompoundButton) screen.findViewById(R.id.backuprestore_restore_switch)).setChecked(true);
		screen.findViewById(R.id.backuprestore_restore).performClick();
		String failure = screen.getString(R.string.backuprestoreactivity_restorefailure);
		// The failure toast appears after the restore attempt, so the test waits for its text.
		waitFor(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
		// A failed restore leaves the screen open, unlike a successful backup.
		assertFalse(screen.isFinishing());
		assertEquals("Current", app.dataManager.getFeeds().get(0).getTitle());
	}

	@Test
	public void helpUsMarketLinksLicenseAndAbout() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
		// The menu item is passed straight to the handler; no menu is inflated.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_help_us));
		HelpUsActivity help = start(HelpUsActivity.class, shadowOf(main).getNextStartedActivity());
		help.findViewById(R.id.helpus_rateus).performClick();
		Intent rate = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// Rate us opens the store page of this app's package; get pro opens the same id with
		// ".pro" appended.
		assertEquals("market://details?id=com.goseven.de.technews.blog", rate.getDataString());
		help.findViewById(R.id.helpus_getpro).performClick();
		assertEquals("market://details?id=com.goseven.de.technews.blog.pro", shadowOf(help).getNextStartedActivity().getDataString());

		IntentForResult license = openFromSettings("SETTINGS_LICENSE");
		assertEquals(2, license.requestCode);
		assertEquals(LicenseActivity.class.getName(), license.intent.getComponent().getClassName());
		assertFalse(start(LicenseActivity.class, license.intent).isFinishing());
		IntentForResult about = openFromSettings("SETTINGS_ABOUT");
		assertEquals(3, about.requestCode);
		assertFalse(start(AboutActivity.class, about.intent).isFinishing());
	}
}
