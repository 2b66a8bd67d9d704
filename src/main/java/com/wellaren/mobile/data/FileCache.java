/*
 * Maps one downloaded file onto an ORMLite table, tied to its feed item by a plain integer id
 * rather than a foreign object. FeedManager inserts and updates these rows through its cache
 * tasks, and removeExpired deletes the rows whose item is deleted or gone.
 */
package com.wellaren.mobile.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A file downloaded into a cache for a feed item. FileCacheName is the file's name in the cache
 * (md5 of FileLink); CacheCleaner keeps the files that still have a row.
 */
@DatabaseTable(tableName = "FileCache")
public class FileCache {
	public static final String COLUMN_FILECACHE_ID = "FileCacheId";
	public static final String COLUMN_FILECACHE_NAME = "FileCacheName";
	public static final String COLUMN_FILE_LINK = "FileLink";
	public static final String COLUMN_FILE_TYPE = "FileType";
	public static final String COLUMN_DOWNLOAD_STATUS = "DownloadStatus";
	public static final String COLUMN_DOWNLOAD_ATTEMPT = "DownloadAttempt";
	public static final String COLUMN_FEEDITEM_ID = "FeedItemId";
	public static final String COLUMN_CACHE_GUID = "CacheGuid";

	@DatabaseField(columnName = COLUMN_FILECACHE_ID, generatedId = true, useGetSet = false)
	private Integer mFileCacheId;
	/**
	 * These four columns are NOT NULL, so each must be set before create or the insert fails.
	 */
	@DatabaseField(columnName = COLUMN_FILECACHE_NAME, canBeNull = false, useGetSet = false)
	private String mFileCacheName;
	@DatabaseField(columnName = COLUMN_FILE_LINK, canBeNull = false, useGetSet = false)
	private String mFileLink;
	@DatabaseField(columnName = COLUMN_FILE_TYPE, canBeNull = false, useGetSet = false)
	private String mFileType;
	@DatabaseField(columnName = COLUMN_DOWNLOAD_STATUS, canBeNull = false, useGetSet = false)
	private String mDownloadStatus;
	/**
	 * defaultValue applies when the table is created; a new object's int field also starts at 0.
	 */
	@DatabaseField(columnName = COLUMN_DOWNLOAD_ATTEMPT, useGetSet = false, defaultValue = "0")
	private int mDownloadAttempt;
	/**
	 * A plain integer, not a foreign key, so deleting an item leaves this row in place; only the
	 * raw delete in removeExpired clears such rows.
	 */
	@DatabaseField(columnName = COLUMN_FEEDITEM_ID, useGetSet = false)
	private Integer mFeedItemId;
	@DatabaseField(columnName = COLUMN_CACHE_GUID, useGetSet = false)
	private String mCacheGuid;

	public FileCache() {
	}

	public String getFileCacheName() {
		return mFileCacheName;
	}
	public String getFileLink() {
		return mFileLink;
	}
	public int getDownloadAttempt() {
		return mDownloadAttempt;
	}
	public Integer getFeedItemId() {
		return mFeedItemId;
	}
	public void setFileCacheName(String fileCacheName) {
		this.mFileCacheName = fileCacheName;
	}
	public void setFileLink(String fileLink) {
		this.mFileLink = fileLink;
	}
	public void setFileType(String fileType) {
		this.mFileType = fileType;
	}
	public void setDownloadStatus(String downloadStatus) {
		this.mDownloadStatus = downloadStatus;
	}
	public void setDownloadAttempt(int downloadAttempt) {
		this.mDownloadAttempt = downloadAttempt;
	}
	public void setFeedItemId(Integer feedItemId) {
		this.mFeedItemId = feedItemId;
	}
	public void setCacheGuid(String cacheGuid) {
		this.mCacheGuid = cacheGuid;
	}
}
