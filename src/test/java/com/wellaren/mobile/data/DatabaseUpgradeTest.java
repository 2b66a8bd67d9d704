/*
 * Builds the database file an older app version would have left, seeds it with rows, then starts
 * an activity so the app opens and upgrades that file itself. The tests then check the schema
 * version, the rows that survive and what the screens list. oldDatabase always lays down the V21
 * tables. For any version above 21 it also replays every V23 entry. Each test closes its raw
 * handle before starting an activity, so only the app's helper has the file open during the
 * upgrade.
 */
package com.wellaren.mobile.data;

import static com.wellaren.mobile.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;
import android.database.sqlite.SQLiteDatabase;

import com.wellaren.mobile.AppTestRunner;
import com.wellaren.mobile.activity.LatestActivity;
import com.wellaren.mobile.activity.SourceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

/** The app opens a database an older version left behind and upgrades it in place. */
@RunWith(AppTestRunner.class)
public class DatabaseUpgradeTest extends DataTestBase {

	/** The tables as version 21 and older created them. */
	private static final String[] V21 = {
			"CREATE TABLE Feed (Encoding VARCHAR, FavIcon VARCHAR, FeedId INTEGER PRIMARY KEY AUTOINCREMENT, FeedType VARCHAR, Link VARCHAR NOT NULL, PubDate BIGINT, Title VARCHAR, TotalCount INTEGER DEFAULT 0, UnreadCount INTEGER DEFAULT 0)",
			"CREATE TABLE FeedItem (Author VARCHAR, CommentsLink VARCHAR, Description VARCHAR, EnclosureCurrentPosition INTEGER, EnclosureDuration INTEGER, EnclosureLength INTEGER, EnclosureLink VARCHAR, EnclosureType VARCHAR, FeedId INTEGER, FeedItemId INTEGER PRIMARY KEY AUTOINCREMENT, Title VARCHAR, Thumbnail VARCHAR, Snippet VARCHAR, PubDate BIGINT NOT NULL, 'Key' VARCHAR, Link VARCHAR, IsStar SMALLINT, IsRead SMALLINT, IsDeleted SMALLINT)",
			"CREATE TABLE FileCache (DownloadAttempt INTEGER DEFAULT 0 NOT NULL, DownloadStatus VARCHAR NOT NULL, FeedItemId INTEGER, FileCacheId INTEGER PRIMARY KEY AUTOINCREMENT, FileCacheName VARCHAR NOT NULL, FileLink VARCHAR NOT NULL, FileType VARCHAR NOT NULL)" };

	/** What versions 22 and 23 added to them. */
	private static final String[] V23 = {
			"Feed WebLink VARCHAR,StreamHash VARCHAR,SyncDate BIGINT,IsHidden SMALLINT,ImageLink VARCHAR,IsDownloadNewArticle SMALLINT,"
					+ "IsDownloadNewEnclosure SMALLINT,HttpAuthUserName VARCHAR,HttpAuthPassword VARCHAR,CacheGuid VARCHAR,'Key' VARCHAR",
			"FeedItem IsQueued SMALLINT,QueueOrder INTEGER,ArticleStatus SMALLINT,EnclosureStatus SMALLINT,Article VARCHAR,CacheGuid VARCHAR",
			"FileCache CacheGuid VARCHAR",
			"Tag (TagId INTEGER PRIMARY KEY AUTOINCREMENT, Name VARCHAR NOT NULL, TotalCount INTEGER DEFAULT 0, UnreadCount INTEGER DEFAULT 0)",
			"FeedItemTag (FeedItemTagId INTEGER PRIMARY KEY AUTOINCREMENT, TagId INTEGER, FeedItemId INTEGER)",
			"FeedTag (FeedTagId INTEGER PRIMARY KEY AUTOINCREMENT, TagId INTEGER, FeedId INTEGER)" };

	/** Writes the database file an old version left, before the app first opens it. */
	private SQLiteDatabase oldDatabase(int version) {
		// The path comes from the app's own database name, so the helper opens this same file
		// later. The parent directory is created first because openOrCreateDatabase will not
		// create missing directories.
		File file = app.getDatabasePath(DatabaseHelper.DATABASE_NAME);
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		for (String sql : V21)
			db.execSQL(sql);
		// The version > 21 test sits in the loop condition, so for 21 no V23 entry runs and for 22
		// or 23 all of them run; 22 and 23 therefore get the same schema.
		for (int i = 0; version > 21 && i < V23.length; i++) {
			// The split limit of 2 cuts only at the first space. "FileCache CacheGuid VARCHAR"
			// gives the table "FileCache" and the rest "CacheGuid VARCHAR", while "Tag (TagId ..."
			// leaves a rest that starts with "(".
			String[] table = V23[i].split(" ", 2);
			// A rest in parentheses is a whole new table. Otherwise it is a comma-separated column
			// list, added one ALTER TABLE per column. Commas only occur inside the parenthesised
			// entries, so the comma split never cuts a column definition.
			if (table[1].startsWith("("))
				db.execSQL("CREATE TABLE " + V23[i]);
			else
				for (String column : table[1].split(","))
					db.execSQL("ALTER TABLE " + table[0] + " ADD COLUMN " + column);
		}
		// Stamps the old schema version, which the app compares with its own version to choose
		// which upgrade steps to run.
		db.setVersion(version);
		return db;
	}

	/** From version 23: the rows stay, the HTTP cache columns are added, the items list again. */
	@Test
	public void upgradeFrom23KeepsRows() throws Exception {
		SQLiteDatabase db = oldDatabase(23);
		// TotalCount 1 and UnreadCount 1 match the single unread item below, so the upgraded list
		// should show "(1/1)".
		db.execSQL("INSERT INTO Feed (Link, Title, PubDate, TotalCount, UnreadCount) VALUES ('http://127.0.0.1:9/old', 'Old News', 1765000000000, 1, 1)");
		db.execSQL("INSERT INTO FeedItem (FeedId, Title, Description, PubDate, 'Key', IsStar, IsRead, IsDeleted, IsQueued, ArticleStatus, EnclosureStatus)"
				+ " VALUES (1, 'Kept item', 'Body', 1765000000000, 'k1', 1, 0, 0, 0, 'None', 'None')");
		// Closed so the app's helper is the only connection when it opens and upgrades the file.
		db.close();

		Activity latest = Robolectric.buildActivity(LatestActivity.class).setup().get();
		waitFor(() -> title(latest).equals("Latest (1/1)"));
		assertEquals(Arrays.asList("Kept item"), titles(latest));
		// 24 is the version the upgraded file must report.
		assertEquals(24, helper().getReadableDatabase().getVersion());
		// A null ETag on an old row shows the HTTP cache column now exists and starts empty.
		assertNull(feed("Old News").getHttpETag());
		// The item was inserted with IsStar 1; the star must survive the upgrade.
		assertTrue(stored("Kept item").getIsStar());
	}

	/**
	 * From version 21 every step runs: the feeds stay (items and cache rows are dropped, as that
	 * step says), and the next update fills the feed through the new columns.
	 */
	@Test
	public void upgradeFrom21KeepsFeeds() throws Exception {
		SQLiteDatabase db = oldDatabase(21);
		// The link is bound to the local server's feed, so the later update can fetch real items
		// into the upgraded tables.
		db.execSQL("INSERT INTO Feed (Link, Title, PubDate, TotalCount, UnreadCount) VALUES (?, 'Old News', 1765000000000, 1, 1)",
				new Object[] { server.url("/rss.xml") });
		// This item and the cache row after it are the rows the upgrade from 21 is expected to
		// drop.
		db.execSQL("INSERT INTO FeedItem (FeedId, Title, PubDate, 'Key', IsStar, IsRead, IsDeleted) VALUES (1, 'Gone', 1765000000000, 'g', 0, 0, 0)");
		db.execSQL("INSERT INTO FileCache (DownloadStatus, FeedItemId, FileCacheName, FileLink, FileType) VALUES ('Done', 1, 'x', 'http://127.0.0.1:9/x', 'Image')");
		db.close();

		ListActivity source = Robolectric.buildActivity(SourceActivity.class).setup().get();
		// One row: the single feed kept through the upgrade.
		waitFor(() -> source.getListAdapter() != null && source.getListAdapter().getCount() == 1);
		assertEquals(24, helper().getReadableDatabase().getVersion());
		assertTrue(app.dataManager.getFeedItems().isEmpty());
		assertTrue(app.dataManager.getFileCaches().isEmpty());
		// The tag join tables created by the replayed steps must exist and be empty.
		assertTrue(helper().getFeedItemTagDao().queryForAll().isEmpty() && helper().getFeedTagDao().queryForAll().isEmpty());

		// Updating the kept feed writes through the columns the upgrade added; waiting for no
		// running update and two items means the fetch has been stored.
		app.updateManager.updateFeed(feed("Old News").getFeedId());
		waitFor(() -> app.getUpdatingCount() == 0 && app.dataManager.getFeedItems().size() == 2);
		waitFor(() -> rows(source).equals(Arrays.asList("Old News (2/2)")));
		// "(2/2)": both fetched items are unread, and they are the feed's only items.
		assertEquals("Feeds (2/2)", title(source));
	}
}
