/*
 * Maps one feed entry onto an ORMLite table whose columns are named by the COLUMN_ constants,
 * which FeedManager also uses in its query builders. ORMLite reads and writes the fields directly
 * (useGetSet = false), so any logic added to an accessor never changes what is stored or loaded.
 * Besides the stored columns, two enums that are never written, display mode and flag, carry
 * screen state. The Spanned getters turn the stored HTML into display text, and the MD5 getters
 * derive cache keys from the thumbnail and enclosure links.
 */
package com.wellaren.mobile.data;

import android.text.Html;
import android.text.Spanned;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.wellaren.mobile.image.HtmlImageGetter;
import com.wellaren.mobile.util.HashUtils;

import java.util.Date;

/**
 * One entry of a feed, a row of the FeedItem table. Lists are loaded without Description and
 * Article; FeedManager.loadFeedItemDescription fills them in when an item is shown. The status
 * enums are stored as their constant names, which the raw updates bind through toString().
 */
@DatabaseTable(tableName = "FeedItem")
public class FeedItem {
	/**
	 * Column names as the schema knows them; FeedManager's raw SQL spells several of them out
	 * literally, so renaming a constant alone leaves that SQL on the old name.
	 */
	public static final String COLUMN_FEEDITEM_ID = "FeedItemId";
	public static final String COLUMN_FEED_ID = "FeedId";
	public static final String COLUMN_TITLE = "Title";
	public static final String COLUMN_LINK = "Link";
	public static final String COLUMN_DESCRIPTION = "Description";
	public static final String COLUMN_ARTICLE = "Article";
	public static final String COLUMN_SNIPPET = "Snippet";
	public static final String COLUMN_AUTHOR = "Author";
	public static final String COLUMN_COMMENTS_LINK = "CommentsLink";
	public static final String COLUMN_PUB_DATE = "PubDate";
	public static final String COLUMN_KEY = "Key";
	public static final String COLUMN_THUMBNAIL = "Thumbnail";
	public static final String COLUMN_ENCLOSURE_LINK = "EnclosureLink";
	public static final String COLUMN_ENCLOSURE_TYPE = "EnclosureType";
	public static final String COLUMN_ENCLOSURE_LENGTH = "EnclosureLength";
	public static final String COLUMN_ENCLOSURE_DURATION = "EnclosureDuration";
	public static final String COLUMN_ENCLOSURE_CURRENT_POSITION = "EnclosureCurrentPosition";
	public static final String COLUMN_IS_STAR = "IsStar";
	public static final String COLUMN_IS_READ = "IsRead";
	public static final String COLUMN_IS_DELETED = "IsDeleted";
	public static final String COLUMN_IS_QUEUED = "IsQueued";
	public static final String COLUMN_QUEUE_ORDER = "QueueOrder";
	public static final String COLUMN_ARTICLE_STATUS = "ArticleStatus";
	public static final String COLUMN_ENCLOSURE_STATUS = "EnclosureStatus";
	public static final String COLUMN_CACHE_GUID = "CacheGuid";

	/**
	 * Because values are stored by name, the constants can be reordered freely, but renaming one
	 * leaves existing rows holding a name that no longer maps to a constant.
	 */
	public enum ArticleStatusEnum {
		None, DownloadPending, DownloadCompleted
	}

	/**
	 * getEnclosurePendingItems picks up only DownloadPending rows that are not deleted and have an
	 * enclosure link.
	 */
	public enum EnclosureStatusEnum {
		None, DownloadPending, DownloadCompleted
	}

	/**
	 * Which text the detail page shows: the feed's description or the downloaded article. Not
	 * stored.
	 */
	public enum DisplayModeEnum {
		None, Article, Feed
	}

	/**
	 * Update marks an item changed in memory whose flags the next list load writes back. Not
	 * stored.
	 */
	public enum FlagEnum {
		None, Update
	}

	/**
	 * Null until the row is inserted; create fills in the generated id.
	 */
	@DatabaseField(columnName = COLUMN_FEEDITEM_ID, generatedId = true, useGetSet = false)
	private Integer mFeedItemId;
	/**
	 * Only the id is filled; the full Feed is looked up in ApplicationContext.feedMap.
	 */
	@DatabaseField(columnName = COLUMN_FEED_ID, foreign = true, useGetSet = false)
	private Feed mFeed;
	@DatabaseField(columnName = COLUMN_TITLE, useGetSet = false)
	private String mTitle;
	@DatabaseField(columnName = COLUMN_LINK, useGetSet = false)
	private String mLink;
	@DatabaseField(columnName = COLUMN_DESCRIPTION, useGetSet = false)
	private String mDescription;
	@DatabaseField(columnName = COLUMN_ARTICLE, useGetSet = false)
	private String mArticle;
	@DatabaseField(columnName = COLUMN_SNIPPET, useGetSet = false)
	private String mSnippet;
	@DatabaseField(columnName = COLUMN_AUTHOR, useGetSet = false)
	private String mAuthor;
	@DatabaseField(columnName = COLUMN_COMMENTS_LINK, useGetSet = false)
	private String mCommentsLink;
	/**
	 * DATE_LONG stores milliseconds, so ORDER BY PubDate sorts numerically; an item without a date
	 * cannot be inserted.
	 */
	@DatabaseField(columnName = COLUMN_PUB_DATE, dataType = DataType.DATE_LONG, canBeNull = false, useGetSet = false)
	private Date mPubDate;
	/**
	 * hasFeedItem matches this per feed, deleted rows included, to decide whether an entry is new.
	 */
	@DatabaseField(columnName = COLUMN_KEY, useGetSet = false)
	private String mKey;
	@DatabaseField(columnName = COLUMN_THUMBNAIL, useGetSet = false)
	private String mThumbnail;
	/**
	 * When a link is set, length and duration must be non-null (0 means unknown), because the
	 * adapters unbox them.
	 */
	@DatabaseField(columnName = COLUMN_ENCLOSURE_LINK, useGetSet = false)
	private String mEnclosureLink;
	@DatabaseField(columnName = COLUMN_ENCLOSURE_TYPE, useGetSet = false)
	private String mEnclosureType;
	@DatabaseField(columnName = COLUMN_ENCLOSURE_LENGTH, useGetSet = false)
	private Integer mEnclosureLength;
	@DatabaseField(columnName = COLUMN_ENCLOSURE_DURATION, useGetSet = false)
	private Integer mEnclosureDuration;
	@DatabaseField(columnName = COLUMN_ENCLOSURE_CURRENT_POSITION, useGetSet = false)
	private Integer mEnclosureCurrentPosition;
	/**
	 * Booleans are stored as 0 and 1, which the IsRead = 0 and IsDeleted = 0 tests in
	 * FeedManager's SQL rely on.
	 */
	@DatabaseField(columnName = COLUMN_IS_STAR, useGetSet = false)
	private boolean mIsStar;
	@DatabaseField(columnName = COLUMN_IS_READ, useGetSet = false)
	private boolean mIsRead;
	@DatabaseField(columnName = COLUMN_IS_DELETED, useGetSet = false)
	private boolean mIsDeleted;
	@DatabaseField(columnName = COLUMN_IS_QUEUED, useGetSet = false)
	private boolean mIsQueued;
	/**
	 * Nullable; updatePlayList sets it to the list position, 0 first, and getPlayListItems sorts
	 * by it ascending.
	 */
	@DatabaseField(columnName = COLUMN_QUEUE_ORDER, useGetSet = false)
	private Integer mQueueOrder;
	/**
	 * Never null on new rows: SetFeedArticleStatusTask's "ArticleStatus <> ?" skips NULL rows.
	 */
	@DatabaseField(columnName = COLUMN_ARTICLE_STATUS, dataType = DataType.ENUM_STRING, useGetSet = false)
	private ArticleStatusEnum mArticleStatus = ArticleStatusEnum.None;
	/**
	 * The None default keeps new rows non-null here as well; updateFeedItems calls toString on
	 * this value.
	 */
	@DatabaseField(columnName = COLUMN_ENCLOSURE_STATUS, dataType = DataType.ENUM_STRING, useGetSet = false)
	private EnclosureStatusEnum mEnclosureStatus = EnclosureStatusEnum.None;
	@DatabaseField(columnName = COLUMN_CACHE_GUID, useGetSet = false)
	private String mCacheGuid;

	/**
	 * Neither of these has a column, so every item loaded from the database starts with None.
	 */
	private DisplayModeEnum mDisplayMode = DisplayModeEnum.None;
	private FlagEnum mFlag = FlagEnum.None;

	/**
	 * ORMLite builds each row through this no-arg constructor and then sets the fields; columns a
	 * query leaves out keep their initializer values, null or None.
	 */
	public FeedItem() {
	}

	public Integer getFeedItemId() {
		return mFeedItemId;
	}
	public Feed getFeed() {
		return mFeed;
	}
	public String getTitle() {
		return mTitle;
	}
	public String getLink() {
		return mLink;
	}
	public String getDescription() {
		return mDescription;
	}
	/**
	 * The HTML text for display; an item without the text gives an empty one.
	 */
	public Spanned getDescriptionSpanned(HtmlImageGetter imageGetter) {
		// Html.fromHtml resolves img tags through imageGetter and uses no tag handler; items from
		// a list query have a null Description until loadFeedItemDescription runs, so they give
		// empty text.
		return Html.fromHtml(mDescription != null ? mDescription : "", imageGetter, null);
	}
	/**
	 * Empty until an article has been downloaded and loaded with loadFeedItemDescription.
	 */
	public Spanned getArticleSpanned(HtmlImageGetter imageGetter) {
		return Html.fromHtml(mArticle != null ? mArticle : "", imageGetter, null);
	}
	public String getSnippet() {
		return mSnippet;
	}
	public String getAuthor() {
		return mAuthor;
	}
	public Date getPubDate() {
		return mPubDate;
	}
	public String getKey() {
		return mKey;
	}
	public String getThumbnail() {
		return mThumbnail;
	}
	/**
	 * The cache key of the thumbnail, the same one ImageLoader uses; null without a thumbnail.
	 */
	public String getThumbnailMD5() {
		// The MD5 of the thumbnail URL.
		return HashUtils.md5(mThumbnail);
	}
	public String getEnclosureLink() {
		return mEnclosureLink;
	}
	/**
	 * The file name of the enclosure in the podcast cache; null without an enclosure.
	 */
	public String getEnclosureLinkMD5() {
		return HashUtils.md5(mEnclosureLink);
	}
	public String getEnclosureType() {
		return mEnclosureType;
	}
	public Integer getEnclosureLength() {
		return mEnclosureLength;
	}
	public Integer getEnclosureDuration() {
		return mEnclosureDuration;
	}
	public Integer getEnclosureCurrentPosition() {
		return mEnclosureCurrentPosition;
	}
	public boolean getIsStar() {
		return mIsStar;
	}
	public boolean getIsRead() {
		return mIsRead;
	}
	public boolean getIsDeleted() {
		return mIsDeleted;
	}
	public boolean getIsQueued() {
		return mIsQueued;
	}
	public Integer getQueueOrder() {
		return mQueueOrder;
	}
	public ArticleStatusEnum getArticleStatus() {
		return mArticleStatus;
	}
	public EnclosureStatusEnum getEnclosureStatus() {
		return mEnclosureStatus;
	}
	public DisplayModeEnum getDisplayMode() {
		return mDisplayMode;
	}
	public FlagEnum getFlag() {
		return mFlag;
	}
	public void setFeed(Feed feed) {
		this.mFeed = feed;
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}
	public void setLink(String link) {
		this.mLink = link;
	}
	public void setDescription(String description) {
		this.mDescription = description;
	}
	public void setArticle(String article) {
		this.mArticle = article;
	}
	public void setSnippet(String snippet) {
		this.mSnippet = snippet;
	}
	public void setAuthor(String author) {
		this.mAuthor = author;
	}
	public void setCommentsLink(String commentsLink) {
		this.mCommentsLink = commentsLink;
	}
	public void setPubDate(Date pubDate) {
		this.mPubDate = pubDate;
	}
	public void setKey(String key) {
		this.mKey = key;
	}
	public void setThumbnail(String thumbnail) {
		this.mThumbnail = thumbnail;
	}
	public void setEnclosureLink(String enclosureLink) {
		this.mEnclosureLink = enclosureLink;
	}
	public void setEnclosureType(String enclosureType) {
		this.mEnclosureType = enclosureType;
	}
	/**
	 * The int parameter is boxed, so these three setters can never store null, which keeps the
	 * rule on enclosure values.
	 */
	public void setEnclosureLength(int enclosureLength) {
		this.mEnclosureLength = enclosureLength;
	}
	public void setEnclosureDuration(int enclosureDuration) {
		this.mEnclosureDuration = enclosureDuration;
	}
	public void setEnclosureCurrentPosition(int enclosureCurrentPosition) {
		this.mEnclosureCurrentPosition = enclosureCurrentPosition;
	}
	public void setIsStar(boolean isStar) {
		this.mIsStar = isStar;
	}
	public void setIsRead(boolean isRead) {
		this.mIsRead = isRead;
	}
	public void setIsDeleted(boolean isDeleted) {
		this.mIsDeleted = isDeleted;
	}
	public void setIsQueued(boolean isQueued) {
		this.mIsQueued = isQueued;
	}
	/**
	 * Takes null, which clears the order.
	 */
	public void setQueueOrder(Integer queueOrder) {
		this.mQueueOrder = queueOrder;
	}
	/**
	 * A null status makes the raw update in updateFeedItems throw on toString.
	 */
	public void setArticleStatus(ArticleStatusEnum articleStatus) {
		this.mArticleStatus = articleStatus;
	}
	public void setEnclosureStatus(EnclosureStatusEnum enclosureStatus) {
		this.mEnclosureStatus = enclosureStatus;
	}
	public void setCacheGuid(String cacheGuid) {
		this.mCacheGuid = cacheGuid;
	}
	public void setDisplayMode(DisplayModeEnum displayMode) {
		this.mDisplayMode = displayMode;
	}
	public void setFlag(FlagEnum flag) {
		this.mFlag = flag;
	}
}
