/*
 * Starts the main screen under the configured tab list and stored preferences, then checks tabs,
 * locale, theme, fullscreen and the menu. The tab config mixes real, unknown and hidden tab names
 * to test which tabs survive. Each test starts MainActivity through start(), which waits for the
 * start update. Helpers find the tab strip inside the view tree, send a double tap as raw touch
 * events, read the window's fullscreen flag and rebuild the options menu.
 */
package com.wellaren.mobile.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

import com.goseven.de.technews.blog.R;
import com.wellaren.mobile.AppStart;
import com.wellaren.mobile.AppTestRunner;
import com.wellaren.mobile.TestConfig;
import com.wellaren.mobile.activity.LatestActivity;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.activity.UnreadActivity;
import com.wellaren.mobile.context.ApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

/** Start with the configured tabs, locale and theme; switching tabs and fullscreen. */
@RunWith(AppTestRunner.class)
public class MainScreenTest {

	private ApplicationContext app;

	@Before
	public void setUp() throws Exception {
		app = AppStart.app();
		// BOGUS names no tab and gives none. STAR shows unless a test turns it off, so the tabs
		// are usually Unread, Star, Latest.
		TestConfig.tabs = "UNREAD,BOGUS,STAR,LATEST";
		TestConfig.fill(app.config);
	}

	private MainActivity start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.idleUntilUpdated(app);
		return main;
	}

	@Test
	public void startShowsTabsInConfigOrderUnderStoredLocaleAndTheme() throws Exception {
		// The Star tab is turned off for this test only, leaving Unread and Latest.
		Start.config("showTabStar", "false");
		app.preferences.setDisplayLanguage("de");
		app.preferences.setColorTheme("DARK_THEME");
		app.preferences.setFullscreen(true);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification posted before start lets the test check that starting the app clears it.
		notifications.notify(0, new Notification.Builder(app, "update").setSmallIcon(R.drawable.rss_yellow).build());
		assertEquals(1, shadowOf(notifications).size());

		MainActivity main = start();
		assertTrue(isFullscreen(main));
		assertTrue(app.isActivityVisible);
		// Starting the main screen cancelled the notification posted above.
		assertEquals(0, shadowOf(notifications).size());

		// From UNREAD,BOGUS,STAR,LATEST, BOGUS is dropped and STAR is hidden, shown under English
		// titles.
		assertEquals(Arrays.asList("Unread", "Latest"), AppStart.tabTitles(main));
		Activity tab = main.getCurrentActivity();
		assertTrue(tab instanceof UnreadActivity);
		assertEquals(R.style.Theme_Dark, main.getThemeResId());
		assertEquals(R.style.Theme_Dark, tab.getThemeResId());
		// The locale goes to the application's resources, which the tab host shares.
		assertEquals("de", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
		assertEquals("de", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
		// The JVM default locale is switched too, not only the resource configuration.
		assertEquals("de", Locale.getDefault().getLanguage());
	}

	@Test
	public void unknownStoredLanguageFallsBackToEnglish() throws Exception {
		// A language the app does not offer.
		app.preferences.setDisplayLanguage("xx_YY");

		MainActivity main = start();

		assertEquals("en", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
		// The fallback is also written back, so the stored preference becomes "en".
		assertEquals("en", app.preferences.getDisplayLanguage());
		// No theme is stored, so the light theme applies.
		assertEquals(R.style.Theme_Light, main.getCurrentActivity().getThemeResId());
	}

	@Test
	public void tabClickSwitchesScreenAndItsTitleBarDoubleTapTogglesFullscreen() throws Exception {
		MainActivity main = start();

		// With STAR shown, index 2 is the Latest tab.
		tabButton(main, 2).performClick();
		// Runs the queued main-looper work so the tab switch completes.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, main.getCurrentTab());
		assertTrue(main.getCurrentActivity() instanceof LatestActivity);
		View titleBar = main.getCurrentActivity().findViewById(R.id.title_bar);
		// Each double tap flips both the stored preference and the window flag.
		doubleTap(titleBar);
		assertTrue(app.preferences.isFullscreen());
		assertTrue(isFullscreen(main));
		doubleTap(titleBar);
		assertFalse(app.preferences.isFullscreen());
		assertFalse(isFullscreen(main));
	}

	@Test
	public void fullscreenMenuItemsSwitchAndOnlyTheUsefulOneShows() throws Exception {
		MainActivity main = start();
		// At start fullscreen is off, so only the menu item that turns it on shows.
		assertTrue(visible(main, R.id.main_menu_fullscreen_on));
		assertFalse(visible(main, R.id.main_menu_fullscreen_off));

		assertTrue(shadowOf(main).clickMenuItem(R.id.main_menu_fullscreen_on));
		assertTrue(app.preferences.isFullscreen());
		assertTrue(isFullscreen(main));
		assertEquals(main.getString(R.string.fullscreen_hint), ShadowToast.getTextOfLatestToast());
		assertFalse(visible(main, R.id.main_menu_fullscreen_on));
		assertTrue(visible(main, R.id.main_menu_fullscreen_off));

		assertTrue(shadowOf(main).clickMenuItem(R.id.main_menu_fullscreen_off));
		assertFalse(app.preferences.isFullscreen());
		assertFalse(isFullscreen(main));
	}

	private static View tabButton(MainActivity main, int index) {
		// The first HorizontalScrollView's child is taken as the tab strip, and index picks a tab
		// button within it.
		return ((ViewGroup) find(main.getWindow().getDecorView())).getChildAt(index);
	}

	/**
	 * Depth-first search that returns the first HorizontalScrollView's first child, or null if
	 * there is none. On null, tabButton fails with a NullPointerException.
	 */
	private static View find(View view) {
		if (view instanceof HorizontalScrollView)
			return ((ViewGroup) view).getChildAt(0);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View bar = find(((ViewGroup) view).getChildAt(i));
				if (bar != null)
					return bar;
			}
		return null;
	}

	/**
	 * Two 50 ms presses at the same point, (10,10). The second press starts 100 ms after the first
	 * release.
	 */
	private static void doubleTap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	private static boolean isFullscreen(MainActivity main) {
		// Fullscreen is judged only by FLAG_FULLSCREEN on the window attributes.
		return (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	private static boolean visible(MainActivity main, int id) {
		// A fresh menu goes through create and prepare, as the platform does, so visibility
		// follows the current preferences.
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onPrepareOptionsMenu(menu);
		return menu.findItem(id).isVisible();
	}
}
