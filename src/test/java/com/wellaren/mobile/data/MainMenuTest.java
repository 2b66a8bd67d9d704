/*
 * Runs the main menu's Mark all read, Delete all and Clear cache on the DataTestBase items, from
 * the Podcasts tab (index 3) and the Source tab (index 5). The local confirm picks a menu entry
 * and then accepts the confirmation dialog. Each result is awaited by polling the tab title or a
 * cache file, then checked in the stored items, feed counters, cache rows and files. The
 * clear-cache test seeds image and enclosure files and cache rows, so both used and unused entries
 * exist before the run.
 */
package com.wellaren.mobile.data;

import static com.wellaren.mobile.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.preference.PreferenceManager;

import com.goseven.de.technews.blog.R;
import com.wellaren.mobile.AppTestRunner;
import com.wellaren.mobile.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.UUID;

/** The main menu's "Mark all read", "Delete all" and "Clear cache" on an item tab and the Source tab. */
@RunWith(AppTestRunner.class)
public class MainMenuTest extends DataTestBase {

	/**
	 * Picks the menu entry, then calls the inherited confirm to accept its dialog.
	 */
	private static void confirm(MainActivity main, int menuId) {
		main.onOptionsItemSelected(new RoboMenuItem(menuId));
		confirm();
	}

	/** On an item tab the listed items are marked read; on the Source tab every item. */
	@Test
	public void markAllRead() {
		MainActivity main = startMain();
		main.setCurrentTab(3);
		waitFor(() -> title(main.getCurrentActivity()).equals("Podcasts (2/2)"));
		confirm(main, R.id.main_menu_mark_all_read);
		// Only the two listed podcast items become read, so Source 2 goes from 3 unread to 2 and
		// First story stays unread.
		waitFor(() -> title(main.getCurrentActivity()).equals("Podcasts (0/2)"));
		assertTrue(stored("Second story").getIsRead() && stored("Alpha three").getIsRead());
		assertFalse(stored("First story").getIsRead());
		assertEquals(2, feed("Source 2").getUnreadCount());

		main.setCurrentTab(5);
		// "(3/5)": two of the five items were read on the Podcasts tab.
		waitFor(() -> title(main.getCurrentActivity()).equals("Feeds (3/5)"));
		confirm(main, R.id.main_menu_mark_all_read);
		waitFor(() -> title(main.getCurrentActivity()).equals("Feeds (0/5)"));
		for (FeedItem item : all())
			assertTrue(item.getTitle(), item.getIsRead());
	}

	/** "Delete all" drops the listed unstarred items on an item tab, every unstarred one on the Source tab. */
	@Test
	public void deleteAllKeepsStarred() throws Exception {
		MainActivity main = startMain();
		star("Alpha three");
		main.setCurrentTab(3);
		waitFor(() -> title(main.getCurrentActivity()).equals("Podcasts (2/2)"));
		confirm(main, R.id.main_menu_delete_all);
		// "(1/1)": Second story is deleted and the starred Alpha three stays.
		waitFor(() -> title(main.getCurrentActivity()).equals("Podcasts (1/1)"));
		assertTrue(stored("Second story").getIsDeleted());
		assertFalse(stored("First story").getIsDeleted());

		main.setCurrentTab(5);
		// "(4/4)": after the earlier delete, the four remaining items are all unread.
		waitFor(() -> title(main.getCurrentActivity()).equals("Feeds (4/4)"));
		confirm(main, R.id.main_menu_delete_all);
		// "(1/1)": on the Source tab every unstarred item goes, leaving Alpha three.
		waitFor(() -> title(main.getCurrentActivity()).equals("Feeds (1/1)"));
		main.setCurrentTab(0);
		waitFor(() -> titles(main.getCurrentActivity()).equals(Arrays.asList("Alpha three")));
		// A deleted item's description is emptied, while the starred one keeps its text.
		assertEquals("", stored("Alpha one").getDescription());
		assertEquals("Three", stored("Alpha three").getDescription());
	}

	/**
	 * "Clear cache" expires items beyond the message limit (starred kept), drops their cache
	 * rows, and deletes cached files and enclosures no item uses.
	 */
	@Test
	public void clearCache() throws Exception {
		MainActivity main = startMain();
		// A limit of 1 with unread items not protected lets unread items expire as well.
		setting("SETTINGS_MESSAGE_LIMIT", "1");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SETTINGS_MESSAGE_KEEPUNREADITEMS", false).commit();
		star("Alpha two");
		// kept.jpg belongs to an item that stays, expired.jpg to one that will expire, and
		// stale.jpg below has no row at all.
		app.dataManager.insertFileCaches(Arrays.asList(fileCache("kept.jpg", stored("Alpha three")),
				fileCache("expired.jpg", stored("Alpha one"))));
		// The file caches need mounted external storage to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (String name : new String[] { "kept.jpg", "expired.jpg", "stale.jpg" })
			assertTrue(app.imageCache.saveStream(new ByteArrayInputStream(new byte[] { 1 }), name));
		// The enclosure file is named by its link's MD5 and belongs to a surviving item; gone.mp3
		// belongs to none.
		String episode = stored("Second story").getEnclosureLinkMD5();
		assertTrue(app.enclosureCache.saveStream(new ByteArrayInputStream(new byte[] { 1 }), episode));
		assertTrue(app.enclosureCache.saveStream(new ByteArrayInputStream(new byte[] { 1 }), "gone.mp3"));

		main.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_clear_cache));
		// Polls until the unused enclosure is gone before checking the rest.
		waitFor(() -> !app.enclosureCache.fileExists("gone.mp3"));
		// With a limit of 1 per feed, Source 1 keeps Second story and loses First story; Source 2
		// keeps Alpha three and the starred Alpha two and loses Alpha one.
		assertTrue(stored("First story").getIsDeleted() && stored("Alpha one").getIsDeleted());
		assertFalse(stored("Alpha two").getIsDeleted() || stored("Alpha three").getIsDeleted()
				|| stored("Second story").getIsDeleted());
		// Only the cache row of the surviving Alpha three remains, and its file must still exist.
		assertEquals(1, app.dataManager.getFileCaches().size());
		assertTrue(app.imageCache.fileExists(app.dataManager.getFileCaches().get(0).getFileCacheName()));
		assertFalse(app.imageCache.fileExists("expired.jpg") || app.imageCache.fileExists("stale.jpg"));
		assertTrue(app.enclosureCache.fileExists(episode));
		// Clear cache records when it last ran.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("SETTING_LASTCLEARCACHE", 0) > 0);
	}

	private static FileCache fileCache(String name, FeedItem item) {
		FileCache cache = new FileCache();
		cache.setFileCacheName(name);
		cache.setFileLink("http://127.0.0.1/" + name);
		cache.setFileType("Image");
		cache.setDownloadStatus("DownloadCompleted");
		cache.setFeedItemId(item.getFeedItemId());
		// Each row gets a fresh random GUID.
		cache.setCacheGuid(UUID.randomUUID().toString());
		return cache;
	}
}
