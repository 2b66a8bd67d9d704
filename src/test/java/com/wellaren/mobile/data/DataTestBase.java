/*
 * Base for the data tests. Before each test it starts a local server with two RSS feeds, and
 * startMain runs the app's first run on them and waits until every item is stored. The static
 * helpers read what screens show or act on dialogs. The instance helpers change items and settings
 * through the app's dataManager and query the database through the OrmLite helper.
 */
package com.wellaren.mobile.data;

import static com.wellaren.mobile.AppStart.waitFor;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.TextView;

import com.goseven.de.technews.blog.R;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.wellaren.mobile.AppStart;
import com.wellaren.mobile.LocalServer;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.context.ApplicationContext;

import org.junit.After;
import org.junit.Before;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/**
 * Starts the app as a first run on two local feeds (the RSS sample "Local News" with 2 items and
 * data/alpha.xml "Alpha Wire" with 3), so the items come in through the update pipeline.
 */
abstract class DataTestBase {
	ApplicationContext app;
	LocalServer server;
	/** The config's sources of the first run: the two feeds on the server. */
	String[] feeds;

	@Before
	public void startServer() throws Exception {
		app = AppStart.app();
		server = new LocalServer();
		// The returned URLs become the config's sources, in this order, when startMain runs.
		feeds = new String[] {
				server.put("/rss.xml", "application/rss+xml", LocalServer.resource("feeds/rss.xml")),
				server.put("/alpha.xml", "application/rss+xml", LocalServer.resource("data/alpha.xml")) };
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The first run on the two feeds, once all 5 items are stored and the screens' tasks are done. */
	MainActivity startMain() {
		MainActivity main = AppStart.startWithFeeds(feeds);
		// startWithFeeds can return as soon as no update is counted, so this also waits for all 5
		// rows (2 + 3) and fails after about 10 s.
		waitFor(() -> app.getUpdatingCount() == 0 && app.dataManager.getFeedItems().size() == 5);
		// Then lets the screens' own loads, started by the update, finish.
		settle();
		return main;
	}

	/** Lets running AsyncTasks and their posts finish. */
	static void settle() {
		// Eight idles with 50 ms pauses after each of the first seven, about 350 ms in all, give
		// background threads time to post back.
		for (int i = 0; i < 7; i++, LockSupport.parkNanos(50_000_000L))
			shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen's title bar text. */
	static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.title_text)).getText().toString();
	}

	/** The titles an item screen lists, in the order shown (list or grid, whichever is visible). */
	static List<String> titles(Activity activity) {
		AbsListView view = (AbsListView) activity.findViewById(R.id.feeditem_list);
		// The list is read when it is visible, otherwise the grid.
		if (view.getVisibility() != View.VISIBLE)
			view = (AbsListView) activity.findViewById(R.id.feeditem_grid);
		List<String> titles = new ArrayList<String>();
		// A view with no adapter gives an empty list.
		for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++)
			titles.add(((FeedItem) view.getAdapter().getItem(i)).getTitle());
		return titles;
	}

	/** The text of the feed list's rows, as drawn. */
	static List<String> rows(ListActivity activity) {
		List<String> rows = new ArrayList<String>();
		// Each row is built anew with a null convertView, so the text is what the adapter would
		// draw now.
		for (int i = 0; i < activity.getListAdapter().getCount(); i++)
			rows.add(((TextView) activity.getListAdapter().getView(i, null, activity.getListView())
					.findViewById(R.id.feed_item_title)).getText().toString());
		return rows;
	}

	/** Clicks OK on the confirmation dialog just shown. */
	static void confirm() {
		// Reads the latest alert dialog Robolectric saw, so call it right after the action that
		// shows the dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The main menu as prepared now offers neither Show read nor Hide read. */
	void assertReadFilterDisabled(MainActivity main) {
		// A fresh menu is inflated and prepared, so the check sees what onPrepareOptionsMenu
		// decides now.
		Menu menu = new RoboMenu(app);
		main.getMenuInflater().inflate(R.menu.main_option_menu, menu);
		main.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.main_menu_show_read).isEnabled() || menu.findItem(R.id.main_menu_hide_read).isEnabled());
	}

	void setting(String key, String value) {
		// commit writes synchronously, so the next read of the preference sees the new value.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
	}

	/** A context-menu item as a long-press on list position delivers it. */
	static RoboMenuItem contextItem(int id, int position) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				// The target view is null and the id equals the position, so a handler reading
				// only the position gets what a long-press would give.
				return new AdapterContextMenuInfo(null, position, position);
			}
		};
	}

	FeedItem stored(String title) {
		// Scans every row, deleted ones too; the first row with the title wins, and no match fails
		// the test.
		for (FeedItem item : (List<FeedItem>) all())
			if (title.equals(item.getTitle()))
				return item;
		throw new AssertionError(title);
	}

	/**
	 * Marks an item read as the app's screens do: on the listed copy too, since the next list load
	 * writes the listed copies' flags back.
	 */
	void markRead(String title) throws SQLException {
		FeedItem item = listed(title);
		// The listed object is flagged first, so the next list load writes back read rather than
		// the old value.
		item.setIsRead(true);
		app.dataManager.setItemRead(item, true);
	}

	/** Stars an item as the star button does: on the listed copy too, as markRead. */
	void star(String title) throws SQLException {
		FeedItem item = listed(title);
		item.setIsStar(true);
		// The stored flag is set by id, while the listed copy carries the flag for the next
		// write-back.
		app.dataManager.setItemStar(item.getFeedItemId(), true);
	}

	/** The app's listed copy of an item (appContext.feedItems), else the stored row. */
	private FeedItem listed(String title) {
		// Throws NullPointerException while feedItems is null.
		for (FeedItem item : app.feedItems)
			if (title.equals(item.getTitle()))
				return item;
		return stored(title);
	}

	Feed feed(String title) {
		for (Feed feed : app.dataManager.getFeeds())
			if (title.equals(feed.getTitle()))
				return feed;
		throw new AssertionError(title);
	}

	/** Every item row, deleted or not, with all its columns. */
	List<FeedItem> all() {
		try {
			// Returns every row whatever its deletion flag; any error is rethrown as
			// IllegalStateException.
			return helper().getFeedItemDao().queryForAll();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The app's database helper (the one FeedManager holds). */
	DatabaseHelper helper() {
		DatabaseHelper helper = OpenHelperManager.getHelper(app, DatabaseHelper.class);
		// Releasing right after getting leaves OpenHelperManager's usage count unchanged, so the
		// test keeps no extra reference.
		OpenHelperManager.releaseHelper();
		return helper;
	}
}
