/*
 * Maps one Feed table row for OrmLite: each annotated field is read and written directly under its
 * column name, the COLUMN_ constants give those names for queries, and the accessors read and
 * change a row in memory. applyChange copies a freshly loaded row into an existing object and
 * keeps its id. getFavIconUrlMD5 derives the favicon's cache key from the favicon URL.
 */
package com.wellaren.mobile.data;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.wellaren.mobile.util.HashUtils;

import java.util.Date;

/**
 * One subscribed feed, a row of the Feed table that DatabaseHelper creates. TotalCount and
 * UnreadCount are stored values refreshed by FeedManager; ids -1..-4 are the virtual feeds of
 * VirtualFeedManager and never stored.
 */
@DatabaseTable(tableName = "Feed")
public class Feed {
	/**
	 * Changing one of these values changes the column OrmLite reads and writes, so each must match
	 * the stored table.
	 */
	public static final String COLUMN_FEED_ID = "FeedId";
	public static final String COLUMN_LINK = "Link";
	public static final String COLUMN_TITLE = "Title";
	public static final String COLUMN_ENCODING = "Encoding";
	public static final String COLUMN_FAV_ICON = "FavIcon";
	public static final String COLUMN_FEED_TYPE = "FeedType";
	public static final String COLUMN_PUB_DATE = "PubDate";
	public static final String COLUMN_TOTAL_COUNT = "TotalCount";
	public static final String COLUMN_UNREAD_COUNT = "UnreadCount";
	public static final String COLUMN_WEB_LINK = "WebLink";
	public static final String COLUMN_STREAM_HASH = "StreamHash";
	public static final String COLUMN_SYNC_DATE = "SyncDate";
	public static final String COLUMN_IS_HIDDEN = "IsHidden";
	public static final String COLUMN_IMAGE_LINK = "ImageLink";
	public static final String COLUMN_IS_DOWNLOAD_NEW_ARTICLE = "IsDownloadNewArticle";
	public static final String COLUMN_IS_DOWNLOAD_NEW_ENCLOSURE = "IsDownloadNewEnclosure";
	public static final String COLUMN_HTTP_AUTH_USER_NAME = "HttpAuthUserName";
	public static final String COLUMN_HTTP_AUTH_PASSWORD = "HttpAuthPassword";
	public static final String COLUMN_CACHE_GUID = "CacheGuid";
	public static final String COLUMN_KEY = "Key";
	public static final String COLUMN_HTTP_LAST_MODIFIED = "HTTPLastModified";
	public static final String COLUMN_HTTP_ETAG = "HTTPETag";

	/**
	 * Assigned by the database on insert; on an object built with new Feed() it stays null until
	 * then or until setFeedId.
	 */
	@DatabaseField(columnName = COLUMN_FEED_ID, generatedId = true, useGetSet = false)
	private Integer mFeedId;
	/**
	 * canBeNull = false makes OrmLite reject an insert or update that has no link.
	 */
	@DatabaseField(columnName = COLUMN_LINK, canBeNull = false, useGetSet = false)
	private String mLink;
	@DatabaseField(columnName = COLUMN_TITLE, useGetSet = false)
	private String mTitle;
	@DatabaseField(columnName = COLUMN_ENCODING, useGetSet = false)
	private String mEncoding;
	@DatabaseField(columnName = COLUMN_FAV_ICON, useGetSet = false)
	private String mFavIcon;
	@DatabaseField(columnName = COLUMN_FEED_TYPE, useGetSet = false)
	private String mFeedType;
	/**
	 * DATE_LONG stores the date as milliseconds since the epoch, so the column sorts numerically.
	 */
	@DatabaseField(columnName = COLUMN_PUB_DATE, dataType = DataType.DATE_LONG, useGetSet = false)
	private Date mPubDate;
	/**
	 * defaultValue 0 goes into the column definition; the int field also starts at 0 in Java.
	 */
	@DatabaseField(columnName = COLUMN_TOTAL_COUNT, useGetSet = false, defaultValue = "0")
	private int mTotalCount;
	@DatabaseField(columnName = COLUMN_UNREAD_COUNT, useGetSet = false, defaultValue = "0")
	private int mUnreadCount;
	@DatabaseField(columnName = COLUMN_WEB_LINK, useGetSet = false)
	private String mWebLink;
	@DatabaseField(columnName = COLUMN_STREAM_HASH, useGetSet = false)
	private String mStreamHash;
	@DatabaseField(columnName = COLUMN_SYNC_DATE, dataType = DataType.DATE_LONG, useGetSet = false)
	private Date mSyncDate;
	@DatabaseField(columnName = COLUMN_IS_HIDDEN, useGetSet = false)
	private boolean mIsHidden;
	@DatabaseField(columnName = COLUMN_IMAGE_LINK, useGetSet = false)
	private String mImageLink;
	/**
	 * Two per-feed switches, one for articles and one for enclosures; both are false on a new
	 * object.
	 */
	@DatabaseField(columnName = COLUMN_IS_DOWNLOAD_NEW_ARTICLE, useGetSet = false)
	private boolean mIsDownloadNewArticle;
	@DatabaseField(columnName = COLUMN_IS_DOWNLOAD_NEW_ENCLOSURE, useGetSet = false)
	private boolean mIsDownloadNewEnclosure;
	/**
	 * HTTP authentication credentials for this feed; neither column is marked non-null, so both
	 * may be null.
	 */
	@DatabaseField(columnName = COLUMN_HTTP_AUTH_USER_NAME, useGetSet = false)
	private String mHttpAuthUserName;
	@DatabaseField(columnName = COLUMN_HTTP_AUTH_PASSWORD, useGetSet = false)
	private String mHttpAuthPassword;
	@DatabaseField(columnName = COLUMN_CACHE_GUID, useGetSet = false)
	private String mCacheGuid;
	@DatabaseField(columnName = COLUMN_KEY, useGetSet = false)
	private String mKey;
	@DatabaseField(columnName = COLUMN_HTTP_LAST_MODIFIED, useGetSet = false)
	private String mHttpLastModified;
	@DatabaseField(columnName = COLUMN_HTTP_ETAG, useGetSet = false)
	private String mHttpETag;

	/**
	 * OrmLite builds rows through this no-argument constructor, so it must stay.
	 */
	public Feed() {
	}

	/**
	 * Copies every stored column except the id from other, so a shown adapter entry takes the
	 * values of a freshly loaded row.
	 */
	public void applyChange(Feed other) {
		// Each field is assigned as is, so any null in other becomes null here, and the Date
		// objects are shared with other afterwards.
		mLink = other.mLink;
		mTitle = other.mTitle;
		mEncoding = other.mEncoding;
		mFavIcon = other.mFavIcon;
		mFeedType = other.mFeedType;
		mPubDate = other.mPubDate;
		mTotalCount = other.mTotalCount;
		mUnreadCount = other.mUnreadCount;
		mWebLink = other.mWebLink;
		mStreamHash = other.mStreamHash;
		mSyncDate = other.mSyncDate;
		mIsHidden = other.mIsHidden;
		mImageLink = other.mImageLink;
		mIsDownloadNewArticle = other.mIsDownloadNewArticle;
		mIsDownloadNewEnclosure = other.mIsDownloadNewEnclosure;
		mHttpAuthUserName = other.mHttpAuthUserName;
		mHttpAuthPassword = other.mHttpAuthPassword;
		mCacheGuid = other.mCacheGuid;
		mKey = other.mKey;
		mHttpLastModified = other.mHttpLastModified;
		mHttpETag = other.mHttpETag;
	}

	/**
	 * Null for a row that has not been inserted yet.
	 */
	public Integer getFeedId() {
		return mFeedId;
	}
	public String getLink() {
		return mLink;
	}
	public String getTitle() {
		return mTitle;
	}
	public String getEncoding() {
		return mEncoding;
	}
	public String getFavIcon() {
		return mFavIcon;
	}
	/**
	 * The favicon's cache key; null when the feed has no favicon URL.
	 */
	public String getFavIconUrlMD5() {
		// The hash covers the whole favicon URL, so two feeds with the same icon URL share one
		// cache entry.
		return HashUtils.md5(mFavIcon);
	}
	public String getFeedType() {
		return mFeedType;
	}
	/**
	 * Returns the stored Date object itself, so changing it changes this feed.
	 */
	public Date getPubDate() {
		return mPubDate;
	}
	public int getTotalCount() {
		return mTotalCount;
	}
	public int getUnreadCount() {
		return mUnreadCount;
	}
	public String getWebLink() {
		return mWebLink;
	}
	public String getStreamHash() {
		return mStreamHash;
	}
	public boolean getIsDownloadNewArticle() {
		return mIsDownloadNewArticle;
	}
	public boolean getIsDownloadNewEnclosure() {
		return mIsDownloadNewEnclosure;
	}
	public String getHttpLastModified() {
		return mHttpLastModified;
	}
	public String getHttpETag() {
		return mHttpETag;
	}
	/**
	 * applyChange never copies the id, so this setter is how the id is changed outside the
	 * database.
	 */
	public void setFeedId(Integer feedId) {
		this.mFeedId = feedId;
	}
	/**
	 * Setters change only this object; the row changes when the object is written back through
	 * OrmLite.
	 */
	public void setLink(String link) {
		this.mLink = link;
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}
	public void setEncoding(String encoding) {
		this.mEncoding = encoding;
	}
	public void setFavIcon(String favIcon) {
		this.mFavIcon = favIcon;
	}
	public void setFeedType(String feedType) {
		this.mFeedType = feedType;
	}
	/**
	 * The Date is kept by reference, not copied.
	 */
	public void setPubDate(Date pubDate) {
		this.mPubDate = pubDate;
	}
	public void setTotalCount(int totalCount) {
		this.mTotalCount = totalCount;
	}
	public void setUnreadCount(int unreadCount) {
		this.mUnreadCount = unreadCount;
	}
	public void setWebLink(String webLink) {
		this.mWebLink = webLink;
	}
	public void setStreamHash(String streamHash) {
		this.mStreamHash = streamHash;
	}
	public void setSyncDate(Date syncDate) {
		this.mSyncDate = syncDate;
	}
	public void setImageLink(String imageLink) {
		this.mImageLink = imageLink;
	}
	public void setIsDownloadNewArticle(boolean isDownloadNewArticle) {
		this.mIsDownloadNewArticle = isDownloadNewArticle;
	}
	public void setIsDownloadNewEnclosure(boolean isDownloadNewEnclosure) {
		this.mIsDownloadNewEnclosure = isDownloadNewEnclosure;
	}
	public void setCacheGuid(String cacheGuid) {
		this.mCacheGuid = cacheGuid;
	}
	public void setHttpLastModified(String httpLastModified) {
		this.mHttpLastModified = httpLastModified;
	}
	public void setHttpETag(String httpETag) {
		this.mHttpETag = httpETag;
	}
}
