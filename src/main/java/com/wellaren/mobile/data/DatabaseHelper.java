/*
 * Creates, migrates and opens the app's SQLite database through OrmLite, and hands out one cached
 * DAO per entity class. A fresh install builds the base Feed, FeedItem and FileCache tables in
 * onCreate and then runs upgradeDB from version 0, so new and upgraded databases pass through the
 * same migration steps. onUpgrade runs upgradeDB from the stored version instead. Each open sets
 * the locale and compacts the file.
 */
package com.wellaren.mobile.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Locale;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper
{
	public static final String DATABASE_NAME = "data.db";
	/**
	 * Schema version passed to the open helper; the platform calls onUpgrade when the stored
	 * version is lower, so raising it needs a matching fromVersion block in upgradeDB.
	 */
	private static final int DATABASE_VERSION = 24;
	/**
	 * Each DAO field stays null until its getter first succeeds, then holds the instance reused by
	 * later calls.
	 */
	private Dao mFeedDao;
	private Dao mFeedItemDao;
	private Dao mFeedItemTagDao;
	private Dao mFeedTagDao;
	private Dao mFileCacheDao;
	private Dao mTagDao;
	private static final String OPTIMIZATION_SQL = "PRAGMA count_changes=OFF; VACUUM;";

    public DatabaseHelper(Context context)
    { super(context, DATABASE_NAME, null, DATABASE_VERSION); }

    /**
     * Runs every migration block whose target is above fromVersion, in ascending order, so the
     * blocks add up: from 22 only the 23 and 24 blocks run, and from 0 all three run. The order
     * matters because the 23 block drops the FeedItemTag table that the 22 block creates and
     * rebuilds it with its own key column.
     */
    private void upgradeDB(SQLiteDatabase db, int fromVersion)
    {
        if (fromVersion < 22)
        {
            db.execSQL("UPDATE Feed SET PubDate = date('now');");
            db.execSQL("UPDATE FeedItem SET PubDate = date('now');");
            db.execSQL("ALTER TABLE Feed ADD COLUMN 'WebLink' VARCHAR;");
            db.execSQL("ALTER TABLE Feed ADD COLUMN 'StreamHash' VARCHAR;");
            db.execSQL("ALTER TABLE Feed ADD COLUMN 'SyncDate' BIGINT;");
            db.execSQL("ALTER TABLE Feed ADD COLUMN 'IsHidden' SMALLINT;");
            db.execSQL("ALTER TABLE Feed ADD COLUMN 'ImageLink' VARCHAR;");
            db.execSQL("ALTER TABLE Feed ADD COLUMN 'IsDownloadNewArticle' SMALLINT;");
            db.execSQL("ALTER TABLE Feed ADD COLUMN 'IsDownloadNewEnclosure' SMALLINT;");
            db.execSQL("ALTER TABLE Feed ADD COLUMN 'HttpAuthUserName' VARCHAR;");
            db.execSQL("ALTER TABLE Feed ADD COLUMN 'HttpAuthPassword' VARCHAR;");
            db.execSQL("ALTER TABLE FeedItem ADD COLUMN 'IsQueued' SMALLINT;");
            db.execSQL("ALTER TABLE FeedItem ADD COLUMN 'QueueOrder' INTEGER;");
            db.execSQL("ALTER TABLE FeedItem ADD COLUMN 'ArticleStatus' SMALLINT;");
            db.execSQL("ALTER TABLE FeedItem ADD COLUMN 'EnclosureStatus' SMALLINT;");
            db.execSQL("ALTER TABLE FeedItem ADD COLUMN 'Article' VARCHAR;");
            // Upgrading from below 22 discards all cached files and feed items while keeping the
            // feeds.
            db.execSQL("DELETE FROM FileCache;");
            db.execSQL("DELETE FROM FeedItem;");
            db.execSQL("CREATE TABLE Tag ('TagId' INTEGER PRIMARY KEY AUTOINCREMENT , 'Name' VARCHAR NOT NULL , 'TotalCount' INTEGER DEFAULT 0 , 'UnreadCount' INTEGER DEFAULT 0 );");
            db.execSQL("CREATE TABLE FeedItemTag ('TagId' INTEGER, 'FeedItemId' INTEGER);");
            db.execSQL("ALTER TABLE Feed ADD COLUMN 'CacheGuid' VARCHAR;");
            db.execSQL("ALTER TABLE FeedItem ADD COLUMN 'CacheGuid' VARCHAR;");
            db.execSQL("ALTER TABLE FileCache ADD COLUMN 'CacheGuid' VARCHAR;");
        }
        if (fromVersion < 23)
        {
            // Any rows stored in the earlier FeedItemTag layout are lost here.
            db.execSQL("DROP TABLE FeedItemTag");
            db.execSQL("CREATE TABLE FeedItemTag ('FeedItemTagId' INTEGER PRIMARY KEY AUTOINCREMENT, 'TagId' INTEGER, 'FeedItemId' INTEGER);");
            db.execSQL("CREATE TABLE FeedTag ('FeedTagId' INTEGER PRIMARY KEY AUTOINCREMENT, 'TagId' INTEGER, 'FeedId' INTEGER);");
            db.execSQL("ALTER TABLE Feed ADD COLUMN 'Key' VARCHAR;");
        }
        if (fromVersion < 24)
        {
            db.execSQL("ALTER TABLE Feed ADD COLUMN 'HTTPLastModified' VARCHAR;");
            db.execSQL("ALTER TABLE Feed ADD COLUMN 'HTTPETag' VARCHAR;");
        }
    }

	/**
	 * Creates the DAO through OrmLite's getDao on the first call and returns the same instance
	 * afterward; the other getters follow the same pattern. An SQLException reaches the caller and
	 * leaves the field null, so the next call tries again.
	 */
	public Dao getFeedDao()
			throws SQLException
	{
		if (mFeedDao == null)
		{
			mFeedDao = getDao(Feed.class);
		}
		return mFeedDao;
	}

	public Dao getFeedItemDao()
			throws SQLException
	{
		if (mFeedItemDao == null)
		{
			mFeedItemDao = getDao(FeedItem.class);
		}
		return mFeedItemDao;
	}

	public Dao getFeedItemTagDao()
			throws SQLException
	{
		if (mFeedItemTagDao == null)
		{
			mFeedItemTagDao = getDao(FeedItemTag.class);
		}
		return mFeedItemTagDao;
	}

	public Dao getFeedTagDao()
			throws SQLException
	{
		if (mFeedTagDao == null)
		{
			mFeedTagDao = getDao(FeedTag.class);
		}
		return mFeedTagDao;
	}

	public Dao getFileCacheDao()
			throws SQLException
	{
		if (mFileCacheDao == null)
		{
			mFileCacheDao = getDao(FileCache.class);
		}
		return mFileCacheDao;
	}

	public Dao getTagDao()
			throws SQLException
	{
		if (mTagDao == null)
		{
			mTagDao = getDao(Tag.class);
		}
		return mTagDao;
	}

	public void onCreate(SQLiteDatabase db,
			ConnectionSource connectionSource)
	{
		// Only the base columns are created here; the columns and tables added by upgradeDB come
		// from the call below.
		db
				.execSQL("CREATE TABLE 'Feed' ('Encoding' VARCHAR , 'FavIcon' VARCHAR , 'FeedId' INTEGER PRIMARY KEY AUTOINCREMENT , 'FeedType' VARCHAR , 'Link' VARCHAR NOT NULL , 'PubDate' BIGINT , 'Title' VARCHAR , 'TotalCount' INTEGER DEFAULT 0 , 'UnreadCount' INTEGER DEFAULT 0 );");
		db
				.execSQL("CREATE TABLE 'FeedItem' ('Author' VARCHAR , 'CommentsLink' VARCHAR , 'Description' VARCHAR , 'EnclosureCurrentPosition' INTEGER , 'EnclosureDuration' INTEGER , 'EnclosureLength' INTEGER , 'EnclosureLink' VARCHAR , 'EnclosureType' VARCHAR , 'FeedId' INTEGER , 'FeedItemId' INTEGER PRIMARY KEY AUTOINCREMENT , 'Title' VARCHAR , 'Thumbnail' VARCHAR , 'Snippet' VARCHAR , 'PubDate' BIGINT NOT NULL , 'Key' VARCHAR , 'Link' VARCHAR , 'IsStar' SMALLINT , 'IsRead' SMALLINT , 'IsDeleted' SMALLINT );");
		db
				.execSQL("CREATE TABLE 'FileCache' ('DownloadAttempt' INTEGER DEFAULT 0 NOT NULL , 'DownloadStatus' VARCHAR NOT NULL , 'FeedItemId' INTEGER , 'FileCacheId' INTEGER PRIMARY KEY AUTOINCREMENT , 'FileCacheName' VARCHAR NOT NULL , 'FileLink' VARCHAR NOT NULL , 'FileType' VARCHAR NOT NULL );");
		// Starting the migrations from 0 leaves a fresh database with the same schema as one
		// upgraded step by step.
		upgradeDB(db, 0);
	}

	public void onOpen(SQLiteDatabase db)
	{
		// Sets the locale used for localized collation before the superclass finishes opening.
		db.setLocale(Locale.getDefault());
		super.onOpen(db);
		// The statements of OPTIMIZATION_SQL, one per call, because execSQL runs only the first
		// statement of a string. VACUUM rebuilds the database file each time the helper opens it.
		db.execSQL("PRAGMA count_changes=OFF;");
		db.execSQL("VACUUM;");
	}

	public void onUpgrade(SQLiteDatabase db,
			ConnectionSource connectionSource, int oldVersion, int newVersion)
	{
		// newVersion is not consulted; upgradeDB always applies every step above oldVersion that
		// it knows.
		upgradeDB(db, oldVersion);
	}
    
}
