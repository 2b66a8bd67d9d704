/*
 * Opens the settings screen from the main menu, changes a preference and returns with request 0,
 * then checks what the main screen does. A sort change reorders the current tab in place. A theme
 * or language change finishes the screen with a restart toast. Unticking the SD card moves cached
 * files to local storage. Always call openSettings before returnFrom, because openSettings saves
 * the intent that returnFrom hands back.
 */
package com.wellaren.mobile.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import com.goseven.de.technews.blog.R;
import com.wellaren.mobile.AppStart;
import com.wellaren.mobile.AppTestRunner;
import com.wellaren.mobile.LocalServer;
import com.wellaren.mobile.TestConfig;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.activity.SettingsActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.manager.CacheLocation;
import com.wellaren.mobile.manager.LocaleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

/** Settings screen opened from the main menu and its changes applied on return (request 0). */
@RunWith(AppTestRunner.class)
public class SettingsReturnTest {

	private ApplicationContext app;
	/**
	 * Set by openSettings and read by returnFrom. It holds the intent of the latest settings
	 * launch.
	 */
	private Intent settingsIntent;

	@Before
	public void setUp() {
		app = AppStart.app();
		TestConfig.tabs = "ALL";
		TestConfig.fill(app.config);
	}

	@Test
	public void returnAppliesSortToCurrentTabAndRestartsOnThemeChange() throws Exception {
		LocalServer server = new LocalServer();
		try {
			MainActivity main = AppStart.startWithFeed(server);
			// The default order is newest first: Second, then First.
			AppStart.waitFor(() -> Start.titles(main).equals(Arrays.asList("Second story", "First story")));

			SettingsActivity settings = openSettings(main);
			((ListPreference) settings.findPreference("SETTINGS_DISPLAY_SORTARTICLEBY")).setValue("4");
			returnFrom(main, settings);

			// Sort value "4" gives the reverse order, and the screen keeps running.
			AppStart.waitFor(() -> Start.titles(main).equals(Arrays.asList("First story", "Second story")));
			assertFalse(main.isFinishing());

			settings = openSettings(main);
			((ListPreference) settings.findPreference("SETTINGS_DISPLAY_COLORTHEME")).setValue("DARK_THEME");
			returnFrom(main, settings);

			// A theme change finishes the main screen and shows the restart toast instead.
			assertTrue(main.isFinishing());
			assertEquals(main.getString(R.string.restart_application), ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop();
		}
	}

	@Test
	public void settingsScreenFollowsConfigAndLanguageChangeRestartsUnderIt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.idleUntilUpdated(app);

		// Set after the main screen has started. The settings screen built afterwards drops the
		// media section.
		Start.config("supportPodcast", "false");
		SettingsActivity settings = openSettings(main);
		assertNull(settings.findPreference("SETTINGS_MEDIA"));
		ListPreference language = (ListPreference) settings.findPreference("SETTINGS_DISPLAY_LANGUAGE");
		assertArrayEquals(new CharSequence[] { "English", "Deutsch" }, language.getEntries());
		assertArrayEquals(new CharSequence[] { "en", "de" }, language.getEntryValues());
		language.setValue("de");
		returnFrom(main, settings);

		assertTrue(main.isFinishing());
		assertEquals(main.getString(R.string.restart_application), ShadowToast.getTextOfLatestToast());
		// The language is applied before the restart: LocaleManager and the JVM default both move
		// to "de".
		assertEquals("de", LocaleManager.currentLocale.getLanguage());
		assertEquals("de", Locale.getDefault().getLanguage());
	}

	@Test
	public void cacheFoldersMoveOnlyWhenStoredLocationDiffersFromPreference() throws Exception {
		// With the card mounted the caches start on it, as the next line confirms.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.idleUntilUpdated(app);
		assertEquals(CacheLocation.SDCardCache, app.imageCache.getStorageType());
		// One marker file in the card's image folder and one in the local image folder.
		File onCard = file(app.imageCache.getCacheDir() + "Image/", "card.png");
		File local = file(app.getCacheDir() + "/Image/", "local.png");

		// Stored location and preference agree: nothing moves.
		returnFrom(main, openSettings(main));
		assertTrue(onCard.isFile());
		assertTrue(local.isFile());
		// The local file was not copied onto the card.
		assertFalse(new File(onCard.getParent(), "local.png").exists());

		SettingsActivity settings = openSettings(main);
		((CheckBoxPreference) settings.findPreference("SETTINGS_MESSAGE_SDCARDFORSTORAGE")).setChecked(false);
		returnFrom(main, settings);

		assertFalse(onCard.exists());
		// card.png now sits in the local folder, and local.png stays where it was.
		assertTrue(new File(local.getParent(), "card.png").isFile());
		assertTrue(local.isFile());
		assertEquals(CacheLocation.LocalCache, app.imageCache.getStorageType());
		// The favicon cache switches along with the image cache, and the main screen keeps
		// running.
		assertEquals(CacheLocation.LocalCache, app.favIconCache.getStorageType());
		assertFalse(main.isFinishing());
	}

	private SettingsActivity openSettings(MainActivity main) {
		assertTrue(shadowOf(main).clickMenuItem(R.id.main_menu_settings));
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());
		// 0 is the request code under which the main screen applies settings on return.
		assertEquals(0, started.requestCode);
		settingsIntent = started.intent;
		return Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
	}

	private void returnFrom(MainActivity main, SettingsActivity settings) throws InterruptedException {
		settings.finish();
		// The result is RESULT_CANCELED, yet the changes above still apply, so the main screen
		// acts on the request code alone.
		shadowOf(main).receiveResult(settingsIntent, Activity.RESULT_CANCELED, null);
		AppStart.waitFor(() -> true);
	}


	private static File file(String dir, String name) throws Exception {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		// createNewFile returns false if the file already exists, so each name must be new within
		// the test.
		assertTrue(file.createNewFile());
		return file;
	}
}
