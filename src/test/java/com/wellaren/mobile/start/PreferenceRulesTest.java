/*
 * Checks preferences that one screen writes and another reads. The main menu's hide-read switch
 * filters the tab list, and the tab's layout button stores a layout mode that later tabs use
 * instead of the config default. Lists and menu state change asynchronously, so each step waits on
 * the visible titles or the adapter before it asserts.
 */
package com.wellaren.mobile.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.goseven.de.technews.blog.R;
import com.wellaren.mobile.AppStart;
import com.wellaren.mobile.AppTestRunner;
import com.wellaren.mobile.LocalServer;
import com.wellaren.mobile.TestConfig;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.activity.UnreadActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.manager.LayoutMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** Preferences written by one screen and read by another under the names the callers use. */
@RunWith(AppTestRunner.class)
public class PreferenceRulesTest {

	private ApplicationContext app;

	@Before
	public void setUp() {
		app = AppStart.app();
		// Latest at index 0 and Unread at 1. The layout test switches between them.
		TestConfig.tabs = "LATEST,UNREAD";
		TestConfig.fill(app.config);
	}

	@Test
	public void hideReadFromMainMenuFiltersTheTabList() throws Exception {
		LocalServer server = new LocalServer();
		try {
			MainActivity main = AppStart.startWithFeed(server);
			// The sample feed gives two items.
			AppStart.waitFor(() -> Start.titles(main).size() == 2);
			// Index 0 is "Second story", the newest one. It is marked read and stored, so the
			// filter has something to hide.
			FeedItem second = app.feedItems.get(0);
			assertEquals("Second story", second.getTitle());
			second.setIsRead(true);
			app.dataManager.updateFeedItems(Collections.singletonList(second));

			assertTrue(shadowOf(main).clickMenuItem(R.id.main_menu_hide_read));
			assertTrue(app.preferences.isAutoHideRead());
			// Only the unread "First story" stays once read items are hidden.
			AppStart.waitFor(() -> Start.titles(main).equals(Arrays.asList("First story")));
			assertEquals(main.getString(R.string.read_hidden_hint), ShadowToast.getTextOfLatestToast());
			RoboMenu menu = new RoboMenu(main);
			main.onCreateOptionsMenu(menu);
			main.onPrepareOptionsMenu(menu);
			// The menu offers only the opposite switch: show read while read items are hidden.
			assertTrue(menu.findItem(R.id.main_menu_show_read).isVisible());
			assertFalse(menu.findItem(R.id.main_menu_hide_read).isVisible());

			assertTrue(shadowOf(main).clickMenuItem(R.id.main_menu_show_read));
			assertFalse(app.preferences.isAutoHideRead());
			// Showing read items again brings back both stories.
			AppStart.waitFor(() -> Start.titles(main).size() == 2);
		} finally {
			server.stop();
		}
	}

	@Test
	public void layoutAndThemeComeFromConfigUntilTheLayoutButtonWritesTheMode() throws Exception {
		// No mode or theme is stored, so these config defaults decide the first screen.
		Start.config("defaultDisplayMode", "GRID");
		Start.config("defaultTheme", "DARK_THEME");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.idleUntilUpdated(app);
		Activity latest = main.getCurrentActivity();
		assertEquals(R.style.Theme_Dark, latest.getThemeResId());
		assertShows(latest, R.id.feeditem_grid);

		latest.findViewById(R.id.title_button_mode).performClick();
		// The button flips GRID to List and writes that mode to the preferences.
		assertEquals(LayoutMode.List, app.preferences.getFeedItemDisplayMode());
		assertShows(latest, R.id.feeditem_list);
		AppStart.waitFor(() -> ((ListView) latest.findViewById(R.id.feeditem_list)).getAdapter() != null);

		// The written mode now outranks the config default on the next screen.
		main.setCurrentTab(1);
		AppStart.waitFor(() -> true);
		assertTrue(main.getCurrentActivity() instanceof UnreadActivity);
		// Unread opens as a list, not the config's GRID, because the stored mode wins.
		assertShows(main.getCurrentActivity(), R.id.feeditem_list);
	}

	/**
	 * List and grid are alternatives: the one shown must be VISIBLE and the other GONE.
	 */
	private static void assertShows(Activity tab, int shown) {
		int hidden = shown == R.id.feeditem_list ? R.id.feeditem_grid : R.id.feeditem_list;
		assertEquals(View.VISIBLE, tab.findViewById(shown).getVisibility());
		assertEquals(View.GONE, tab.findViewById(hidden).getVisibility());
	}
}
