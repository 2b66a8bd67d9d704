/*
 * Exercises the feed list inside MainActivity and one feed's items in SourceItemActivity, on the
 * DataTestBase data. Source 1 has two items and Source 2 has the three Alpha items. feedList
 * limits the config to the SOURCELIST tab, starts main, keeps it in a field for later menu calls
 * and waits until six rows are listed. Every action finishes asynchronously, so each test polls
 * titles or rows before asserting. Started activities are only recorded, so the tests build them
 * from the captured intents.
 */
package com.wellaren.mobile.data;

import static com.wellaren.mobile.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;

import com.goseven.de.technews.blog.R;
import com.wellaren.mobile.AppTestRunner;
import com.wellaren.mobile.TestConfig;
import com.wellaren.mobile.activity.LatestActivity;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.activity.SourceItemActivity;
import com.wellaren.mobile.activity.SourceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The feed list (SOURCELIST tab, SourceListActivity) and one feed's items (SourceItemActivity). */
@RunWith(AppTestRunner.class)
public class FeedListTest extends DataTestBase {

	/**
	 * The virtual feeds always head the list and show (0/0) here whatever the item counts.
	 */
	private static final List<String> VIRTUAL = Arrays.asList("Latest (0/0)", "Unread (0/0)", "Starred (0/0)",
			"Podcasts (0/0)");
	/**
	 * Each feed row carries "(unread/total)": Source 1 has 2 of 2 unread and Source 2 has 3 of 3.
	 */
	private static final String S1 = "Source 1 (2/2)", S2 = "Source 2 (3/3)";

	private MainActivity main;

	/** The feed list as the config's SOURCELIST tab shows it. */
	private SourceListActivity feedList() {
		TestConfig.tabs = "SOURCELIST";
		main = startMain();
		SourceListActivity list = (SourceListActivity) main.getCurrentActivity();
		// Six rows are the four virtual feeds plus the two real feeds.
		waitFor(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 6);
		return list;
	}

	/**
	 * The SOURCELIST tab: virtual feeds on top, then the feeds with their counts; a row opens
	 * that feed's items. Back on the tab, the main menu acts on every item as on the
	 * Source tab.
	 */
	@Test
	public void feedListOpensFeedItems() throws Exception {
		SourceListActivity list = feedList();
		assertEquals(VIRTUAL, rows(list).subList(0, 4));
		assertEquals(Arrays.asList(S1, S2), rows(list).subList(4, 6));
		assertEquals("Feeds (5/5)", title(list));

		// Position 5 is the last row, Source 2.
		list.getListView().performItemClick(null, 5, 5);
		// The click only records the started intent, so the item screen is built from it by hand.
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		Activity items = Robolectric.buildActivity(SourceItemActivity.class, intent).setup().get();
		waitFor(() -> title(items).equals("Source 2 (3/3)"));
		// Items are listed newest first.
		assertEquals(Arrays.asList("Alpha three", "Alpha two", "Alpha one"), titles(items));

		// Position 0 is the first virtual feed, which opens LatestActivity directly.
		list.getListView().performItemClick(null, 0, 0);
		assertEquals(LatestActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		items.finish();
		// Once the item screen is finished, the main menu acts again for the SOURCELIST tab, and
		// here its read filter entries must be disabled.
		assertReadFilterDisabled(main);
		star("Alpha two");
		main.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_mark_all_read));
		confirm();
		// "(0/5)": all five items are now read, and the star did not keep Alpha two unread.
		waitFor(() -> title(list).equals("Feeds (0/5)"));
		for (FeedItem item : all())
			assertTrue(item.getTitle(), item.getIsRead());
		main.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_delete_all));
		confirm();
		// "(0/1)": delete-all spared only the starred Alpha two.
		waitFor(() -> title(list).equals("Feeds (0/1)"));
		// Every item except Alpha two must be flagged deleted.
		for (FeedItem item : all())
			assertEquals(item.getTitle(), !item.getTitle().equals("Alpha two"), item.getIsDeleted());
	}

	/** Rule: each feed sort order orders the feeds and keeps the virtual feeds on top. */
	@Test
	public void feedSortOrders() {
		// The sort setting is stored as a string code. Running "2" a second time after other
		// orders shows that switching back re-sorts again.
		SourceListActivity list = feedList();
		assertFeedOrder(list, "2", S2, S1); // date ascending
		assertFeedOrder(list, "3", S1, S2); // date descending
		assertFeedOrder(list, "0", S2, S1); // most unread first
		assertFeedOrder(list, "1", S1, S2); // fewest unread first
		assertFeedOrder(list, "2", S2, S1);
		assertFeedOrder(list, "4", S1, S2); // title
	}

	private void assertFeedOrder(SourceListActivity list, String sortOrder, String... feeds) {
		// Each step saves the setting, asks the list to refresh and polls, since the reload is
		// asynchronous.
		setting("SETTINGS_DISPLAY_SORTARTICLEBY", sortOrder);
		list.refresh();
		List<String> expected = virtualThen(feeds);
		waitFor(() -> rows(list).equals(expected));
	}

	/** The rows the feed list shows: the virtual feeds, then these feeds. */
	private static List<String> virtualThen(String... feeds) {
		// Copied into an ArrayList because the list from Arrays.asList has a fixed size and addAll
		// on it would throw.
		List<String> rows = new ArrayList<String>(VIRTUAL);
		rows.addAll(Arrays.asList(feeds));
		return rows;
	}

	/**
	 * Rule: the return from settings reloads the list and the tab's resume loads it again; with the
	 * two loads in flight at once, each row is listed once.
	 */
	@Test
	public void settingsReturnListsEachFeedOnce() throws Exception {
		SourceListActivity list = feedList();
		shadowOf(main).clickMenuItem(R.id.main_menu_settings);
		Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
		// Pausing, delivering the settings result and then resuming makes the result's reload and
		// the resume's load overlap.
		main.getLocalActivityManager().dispatchPause(false);
		shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
		main.getLocalActivityManager().dispatchResume();
		// The sleep lets both loads start before settle waits them out; a feed listed twice would
		// then show up in the rows.
		Thread.sleep(300);
		settle();
		assertEquals(virtualThen(S1, S2), rows(list));
	}

	/** A feed's long-press menu marks its items read, then deletes them but the starred. */
	@Test
	public void markFeedReadThenDeleteItsItems() throws Exception {
		MainActivity main = startMain();
		star("Alpha two");
		// Tab 5 is the Source tab; its list holds only the two real feeds, with no virtual rows.
		main.setCurrentTab(5);
		ListActivity source = (ListActivity) main.getCurrentActivity();
		waitFor(() -> source.getListAdapter() != null && source.getListAdapter().getCount() == 2);

		// Position 1 is Source 2.
		source.onContextItemSelected(contextItem(R.id.source_context_menu_mark_all_read, 1));
		// "(2/5)": only Source 2's three items became read, so Source 1's two unread remain and
		// First story stays unread.
		waitFor(() -> title(source).equals("Feeds (2/5)"));
		assertEquals("Source 2 (0/3)", rows(source).get(1));
		assertFalse(stored("First story").getIsRead());

		source.onContextItemSelected(contextItem(R.id.source_context_menu_delete_all, 1));
		confirm();
		// "(2/3)": Alpha one and Alpha three are gone and the starred Alpha two is kept, so the
		// total drops from 5 to 3.
		waitFor(() -> title(source).equals("Feeds (2/3)"));
		assertEquals("Source 2 (0/1)", rows(source).get(1));
		assertTrue(stored("Alpha one").getIsDeleted() && stored("Alpha three").getIsDeleted());
		assertFalse(stored("Alpha two").getIsDeleted() || stored("First story").getIsDeleted());
	}

	/** One feed's menu marks the listed items read, and deletes the listed unstarred ones. */
	@Test
	public void feedItemsMenuMarksReadAndDeletes() throws Exception {
		startMain();
		star("Alpha two");
		// The screen finds its feed through the feed_id extra.
		Intent intent = new Intent(app, SourceItemActivity.class).putExtra("feed_id", feed("Source 2").getFeedId());

		Activity items = Robolectric.buildActivity(SourceItemActivity.class, intent).setup().get();
		waitFor(() -> title(items).equals("Source 2 (3/3)"));
		items.onOptionsItemSelected(new RoboMenuItem(R.id.source_item_option_menu_mark_all_read));
		confirm();
		// The screen finishes itself once the confirmed action is done.
		waitFor(items::isFinishing);
		assertTrue(stored("Alpha one").getIsRead() && stored("Alpha two").getIsRead() && stored("Alpha three").getIsRead());
		assertFalse(stored("Second story").getIsRead());
		assertEquals(0, feed("Source 2").getUnreadCount());

		Activity again = Robolectric.buildActivity(SourceItemActivity.class, intent).setup().get();
		waitFor(() -> title(again).equals("Source 2 (0/3)"));
		again.onOptionsItemSelected(new RoboMenuItem(R.id.source_item_option_menu_delete_all));
		confirm();
		waitFor(again::isFinishing);
		assertTrue(stored("Alpha one").getIsDeleted() && stored("Alpha three").getIsDeleted());
		assertFalse(stored("Alpha two").getIsDeleted() || stored("Second story").getIsDeleted());
		// Only the starred Alpha two is left in Source 2.
		assertEquals(1, feed("Source 2").getTotalCount());
	}
}
