/*
 * Drives MainActivity's item tabs over the DataTestBase data and reads each tab's title, which
 * ends in "(unread/total)". tab switches by index and polls for the title, because each tab loads
 * asynchronously. Long-press actions go through contextItem with a list position, so positions
 * follow the Latest order: Second story, First story, Alpha three, Alpha two, Alpha one. After
 * each action the tests poll the title, then check the stored items and the feeds' counters.
 */
package com.wellaren.mobile.data;

import static com.wellaren.mobile.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.goseven.de.technews.blog.R;
import com.wellaren.mobile.AppTestRunner;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.activity.Refreshable;
import com.wellaren.mobile.manager.LayoutMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The item tabs, their title buttons, the main menu's show/hide read and the long-press menu. */
@RunWith(AppTestRunner.class)
public class ItemListTest extends DataTestBase {

	private static void tab(MainActivity main, int index, String title) {
		main.setCurrentTab(index);
		waitFor(() -> title(main.getCurrentActivity()).equals(title));
	}

	/** Each item tab lists its items, with "(unread/total)" in its title. */
	@Test
	public void tabsListTheirItemsWithCounts() {
		MainActivity main = startMain();
		// Tab 0 is Latest, the tab shown on start.
		assertEquals("Latest (5/5)", title(main.getCurrentActivity()));
		assertEquals(Arrays.asList("Second story", "First story", "Alpha three", "Alpha two", "Alpha one"),
				titles(main.getCurrentActivity()));
		tab(main, 1, "Unread (5/5)");
		tab(main, 2, "Starred (0/0)");
		// With nothing starred, the empty view is shown.
		assertEquals(View.VISIBLE, main.getCurrentActivity().findViewById(R.id.feeditem_empty).getVisibility());
		tab(main, 3, "Podcasts (2/2)");
		assertEquals(Arrays.asList("Second story", "Alpha three"), titles(main.getCurrentActivity()));
		tab(main, 4, "All (5/5)");
	}

	/** Toggle read, mark read to the bottom and up to here; the feeds' counts follow. */
	@Test
	public void toggleReadAndMarkReadRanges() {
		Activity latest = startMain().getCurrentActivity();
		// Position 0 is Second story; toggling it read gives 4 of 5 unread and drops Source 1's
		// unread count from 2 to 1.
		latest.onContextItemSelected(contextItem(R.id.feeditem_context_menu_toggle_read, 0));
		waitFor(() -> title(latest).equals("Latest (4/5)"));
		assertTrue(stored("Second story").getIsRead());
		assertEquals(1, feed("Source 1").getUnreadCount());

		// Position 3 is Alpha two, so Alpha two and Alpha one below it become read, leaving First
		// story and Alpha three: 2 of 5.
		latest.onContextItemSelected(contextItem(R.id.feeditem_context_menu_mark_readtobottom, 3));
		waitFor(() -> title(latest).equals("Latest (2/5)"));
		assertTrue(stored("Alpha two").getIsRead() && stored("Alpha one").getIsRead());

		// Position 1 is First story; marking up to it reads First story (Second story is already
		// read), leaving only Alpha three unread. That leaves Source 1 at 0 and Source 2 at 1.
		latest.onContextItemSelected(contextItem(R.id.feeditem_context_menu_mark_readuntilhere, 1));
		waitFor(() -> title(latest).equals("Latest (1/5)"));
		assertTrue(stored("First story").getIsRead());
		assertFalse(stored("Alpha three").getIsRead());
		assertEquals(0, feed("Source 1").getUnreadCount());
		assertEquals(1, feed("Source 2").getUnreadCount());
	}

	/** A toggled star shows on the Star tab; deleting one item drops it even when starred. */
	@Test
	public void toggleStarThenDeleteOne() {
		MainActivity main = startMain();
		// Position 2 is Alpha three.
		main.getCurrentActivity().onContextItemSelected(contextItem(R.id.feeditem_context_menu_toggle_star, 2));
		waitFor(() -> stored("Alpha three").getIsStar());
		tab(main, 2, "Starred (1/1)");

		tab(main, 0, "Latest (5/5)");
		// Pending loads must finish first so that position 2 still means Alpha three when the
		// delete runs.
		settle();
		main.getCurrentActivity().onContextItemSelected(contextItem(R.id.feeditem_context_menu_delete, 2));
		// "(4/4)": a single delete removes the item even though it is starred, so the total drops
		// as well.
		waitFor(() -> title(main.getCurrentActivity()).equals("Latest (4/4)"));
		assertTrue(stored("Alpha three").getIsDeleted());
		assertEquals(2, feed("Source 2").getTotalCount());
		tab(main, 2, "Starred (0/0)");
	}

	/** The main menu hides and shows read items; the Unread tab disables both entries. */
	@Test
	public void hideAndShowRead() throws Exception {
		MainActivity main = startMain();
		// With one item read, hiding read items drops it (4/4) and showing read items brings it
		// back as 4 of 5.
		markRead("First story");
		main.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_hide_read));
		waitFor(() -> title(main.getCurrentActivity()).equals("Latest (4/4)"));
		assertFalse(titles(main.getCurrentActivity()).contains("First story"));
		// Hiding read items also shows a hint toast.
		assertEquals(app.getString(R.string.read_hidden_hint), ShadowToast.getTextOfLatestToast());
		main.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_show_read));
		waitFor(() -> title(main.getCurrentActivity()).equals("Latest (4/5)"));

		tab(main, 1, "Unread (4/4)");
		assertReadFilterDisabled(main);
	}

	/** The title's mode button switches between list and grid and keeps the choice. */
	@Test
	public void switchListAndGrid() {
		Activity latest = startMain().getCurrentActivity();
		latest.findViewById(R.id.title_button_mode).performClick();
		// Waits for the grid to show all five items.
		waitFor(() -> latest.findViewById(R.id.feeditem_grid).getVisibility() == View.VISIBLE && titles(latest).size() == 5);
		assertEquals(View.GONE, latest.findViewById(R.id.feeditem_list).getVisibility());
		// The chosen mode is stored in the preferences, not just applied to the view.
		assertEquals(LayoutMode.Grid, app.preferences.getFeedItemDisplayMode());

		latest.findViewById(R.id.title_button_mode).performClick();
		waitFor(() -> latest.findViewById(R.id.feeditem_list).getVisibility() == View.VISIBLE);
		assertEquals(LayoutMode.List, app.preferences.getFeedItemDisplayMode());
	}

	/** Rule: a rebuilt item list follows the article sort setting. */
	@Test
	public void articleSortOrders() throws Exception {
		MainActivity main = startMain();
		markRead("First story");
		// Tab 4 is All; First story is read, so 4 of 5 are unread.
		tab(main, 4, "All (4/5)");
		// Code "2" lists oldest first, code "4" orders by title, and code "0" puts the read First
		// story last.
		assertSorted(main, "2", "Alpha one", "Alpha two", "Alpha three", "First story", "Second story");
		assertSorted(main, "4", "Alpha one", "Alpha three", "Alpha two", "First story", "Second story");
		assertSorted(main, "0", "Second story", "Alpha three", "Alpha two", "Alpha one", "First story");
	}

	private void assertSorted(MainActivity main, String sortOrder, String... expected) {
		setting("SETTINGS_DISPLAY_SORTARTICLEBY", sortOrder);
		Refreshable all = (Refreshable) main.getCurrentActivity();
		// The data is cleared before the refresh so the list is rebuilt under the new order rather
		// than reusing what it already holds.
		all.clearData();
		all.refresh();
		waitFor(() -> titles(main.getCurrentActivity()).equals(Arrays.asList(expected)));
	}
}
