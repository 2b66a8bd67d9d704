/*
 * Does all database work for feeds, items and cache rows through the DAOs of one shared
 * DatabaseHelper. Changes go through run, which wraps each task Callable in a transaction; tasks
 * receive the manager and call back into refreshCounts or updateFeedCount so the counts stored on
 * Feed stay in step with the items. Item lists share one column set (itemQuery), one filter
 * (listFilter) and one sort rule (orderBySetting), so a change to any of these reaches every list.
 * After the helper is released, reload must run before the next database call.
 */
package com.wellaren.mobile.manager;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.DatabaseHelper;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.data.FileCache;
import com.wellaren.mobile.model.FeedSubscription;
import com.wellaren.mobile.net.SortableEntry;
import com.wellaren.mobile.util.ErrorLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * The data manager behind ApplicationContext.dataManager. Every change runs in a transaction,
 * through the manager's *Task Callables where one exists. Queries log a failure and return null;
 * changes throw it to the caller.
 */
public class FeedManager {
	/**
	 * Source of preferences, config and googleReader, and the Context the helper is obtained for.
	 */
	private ApplicationContext appContext;
	/**
	 * Package-private so refreshCounts, and the tasks through the manager they hold, reach the
	 * same DAOs; reload replaces it.
	 */
	DatabaseHelper databaseHelper;

	/**
	 * Item lists leave out Description and Article; loadFeedItemDescription reads them when an
	 * item is shown.
	 */
	private static final String[] ITEM_LIST_COLUMNS = { FeedItem.COLUMN_FEEDITEM_ID, FeedItem.COLUMN_FEED_ID,
			FeedItem.COLUMN_TITLE, FeedItem.COLUMN_LINK, FeedItem.COLUMN_SNIPPET, FeedItem.COLUMN_AUTHOR,
			FeedItem.COLUMN_COMMENTS_LINK, FeedItem.COLUMN_PUB_DATE, FeedItem.COLUMN_KEY, FeedItem.COLUMN_THUMBNAIL,
			FeedItem.COLUMN_ENCLOSURE_LINK, FeedItem.COLUMN_ENCLOSURE_TYPE, FeedItem.COLUMN_ENCLOSURE_LENGTH,
			FeedItem.COLUMN_ENCLOSURE_DURATION, FeedItem.COLUMN_ENCLOSURE_CURRENT_POSITION, FeedItem.COLUMN_IS_STAR,
			FeedItem.COLUMN_IS_READ, FeedItem.COLUMN_IS_DELETED, FeedItem.COLUMN_IS_QUEUED, FeedItem.COLUMN_QUEUE_ORDER,
			FeedItem.COLUMN_ARTICLE_STATUS, FeedItem.COLUMN_ENCLOSURE_STATUS, FeedItem.COLUMN_CACHE_GUID };

	// Total leaves out deleted items: ClearFeedTask zeroes both counts of a cleared feed.
	private static final String COUNT_SQL = "UPDATE Feed SET TotalCount = (SELECT COUNT(*) FROM FeedItem i WHERE i.FeedId = Feed.FeedId AND i.IsDeleted = 0), "
			+ "UnreadCount = (SELECT COUNT(*) FROM FeedItem i WHERE i.FeedId = Feed.FeedId AND i.IsDeleted = 0 AND i.IsRead = 0)";

	/**
	 * getHelper returns the shared helper for this context, which the manager keeps for its
	 * lifetime.
	 */
	public FeedManager(ApplicationContext appContext) {
		this.appContext = appContext;
		this.databaseHelper = OpenHelperManager.getHelper(appContext, DatabaseHelper.class);
	}

	/**
	 * Takes the helper again after BackupManager released it to copy the database file.
	 */
	public void reload() {
		this.databaseHelper = OpenHelperManager.getHelper(appContext, DatabaseHelper.class);
	}

	/**
	 * ORMLite commits when the task returns and rolls back and rethrows when it throws, so a task
	 * that fails partway leaves no change behind.
	 */
	private void run(Callable task) throws SQLException {
		TransactionManager.callInTransaction(databaseHelper.getConnectionSource(), task);
	}

	// ---- counts and events the tasks call ----

	static void refreshCounts(FeedManager manager) throws SQLException {
		// Static and given the manager so tasks can call it; COUNT_SQL has no WHERE, so every feed
		// is recounted.
		Dao feedDao = manager.databaseHelper.getFeedDao();
		feedDao.updateRaw(COUNT_SQL);
		// Raw SQL bypasses the DAO's object cache, so cached Feed objects would otherwise keep the
		// old counts.
		feedDao.clearObjectCache();
	}

	public void updateFeedCount(int feedId) throws SQLException {
		Dao feedDao = databaseHelper.getFeedDao();
		// The appended WHERE limits the outer UPDATE to one feed; the subqueries already match by
		// Feed.FeedId. For feedId 7, "7" is bound and only that row changes.
		feedDao.updateRaw(COUNT_SQL + " WHERE FeedId = ?", String.valueOf(feedId));
		feedDao.clearObjectCache();
	}

	/**
	 * Recounts only that feed.
	 */
	void postItemsModifiedEvent(int feedId) throws SQLException {
		updateFeedCount(feedId);
	}

	/**
	 * Recounts every feed, since the cleared items can belong to any of them.
	 */
	void postClearedUnstarredEvent() throws SQLException {
		refreshCounts(this);
	}

	/**
	 * Called after a feed and its items were deleted. The screens reload through refresh(), so
	 * nothing else has to follow.
	 */
	void onFeedsChanged() {
	}

	// ---- item changes ----

	public void markItemsRead(List<FeedItem> items) throws SQLException {
		run(new MarkItemsReadTask(this, items));
	}

	/**
	 * Task arguments go manager, new value, then target, as in the other Set tasks.
	 */
	public void setItemRead(FeedItem item, boolean read) throws SQLException {
		run(new SetItemReadTask(this, read, item));
	}

	public void setItemStar(int feedItemId, boolean star) throws SQLException {
		run(new SetItemStarredTask(this, star, feedItemId));
	}

	public void updateEnclosureStatus(Integer feedItemId, EnclosureStatusEnum status) throws SQLException {
		run(new SetEnclosureStatusTask(this, status, feedItemId));
	}

	public void setItemArticleStatus(Integer feedItemId, ArticleStatusEnum status) throws SQLException {
		run(new SetItemArticleStatusTask(this, status, feedItemId));
	}

	public void setFeedArticleStatus(int feedId, ArticleStatusEnum status) throws SQLException {
		run(new SetFeedArticleStatusTask(this, status, feedId));
	}

	public void updateQueued(FeedItem item, boolean queued) throws SQLException {
		run(new SetItemQueuedTask(this, queued, item));
	}

	public void updateEnclosureDuration(Integer feedItemId, int duration) throws SQLException {
		run(new SetEnclosureDurationTask(this, duration, feedItemId));
	}

	public void updateEnclosureLength(Integer feedItemId, int length) throws SQLException {
		run(new SetEnclosureLengthTask(this, length, feedItemId));
	}

	public void saveEnclosurePosition(Integer feedItemId, Integer position) throws SQLException {
		run(new SetEnclosurePositionTask(this, position, feedItemId));
	}

	public void clearPlayList() throws SQLException {
		run(new ClearQueuedItemsTask(this));
	}

	/**
	 * Stores the list order as the queue order.
	 */
	public void updatePlayList(List<FeedItem> items) throws SQLException {
		// Example: items [a, b, c] get QueueOrder 0, 1 and 2 in memory before the task writes
		// them.
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setQueueOrder(i);
		}
		run(new UpdateQueueOrderTask(this, items));
	}

	public void markFeedRead(int feedId) throws SQLException {
		run(new MarkFeedReadTask(this, true, feedId));
	}

	public void clearFeed(int feedId) throws SQLException {
		run(new DeleteFeedItemsTask(this, true, feedId));
	}

	public void deleteItem(FeedItem item) throws SQLException {
		run(new SetItemDeletedTask(this, true, item));
	}

	/**
	 * Writes the deleted flag only: the item in memory has no Description and Article, so a full
	 * update would blank them.
	 */
	public void updateFeedItem(FeedItem item) throws SQLException {
		// Passes the item's current flag, where deleteItem always passes true.
		run(new SetItemDeletedTask(this, item.getIsDeleted(), item));
	}

	/**
	 * Writes back the flags changed in memory (read on display, merged on reload). No task fits,
	 * since SetItemsReadTask writes IsRead alone.
	 */
	public void updateFeedItems(List<FeedItem> items) {
		// An empty list returns before any transaction is opened or any feed is recounted.
		if (items.isEmpty())
			return;
		try {
			run(new Callable() {
				public Object call() throws SQLException {
					Dao feedItemDao = databaseHelper.getFeedItemDao();
					for (FeedItem item : items) {
						// Booleans are bound as "1" and "0" and statuses as constant names,
						// matching how the columns are stored.
						feedItemDao.updateRaw("UPDATE FeedItem SET IsRead = ?, IsStar = ?, IsDeleted = ?, ArticleStatus = ?, EnclosureStatus = ? WHERE FeedItemId = ?",
								item.getIsRead() ? "1" : "0", item.getIsStar() ? "1" : "0", item.getIsDeleted() ? "1" : "0",
								item.getArticleStatus().toString(), item.getEnclosureStatus().toString(),
								String.valueOf(item.getFeedItemId()));
						// The raw update bypasses the object cache, so the cached copy is dropped
						// so that later lookups by id read the new flags; the cache is null when
						// caching is off.
						if (feedItemDao.getObjectCache() != null) {
							feedItemDao.getObjectCache().remove(FeedItem.class, item.getFeedItemId());
						}
					}
					// Recounts every feed, since the list can hold items from several.
					refreshCounts(FeedManager.this);
					return null;
				}
			});
		} catch (SQLException e) {
			// Logged rather than thrown, unlike the other changes; the transaction has already
			// been rolled back.
			ErrorLogger.log(e);
		}
	}

	/**
	 * Deletes the listed unstarred items (menu "delete all" of a list).
	 */
	public void deleteUnstarredItems(List<FeedItem> items) throws SQLException {
		run(new DeleteUnstarredItemsTask(this, items));
	}

	/**
	 * Deletes every unstarred item (menu "delete all" on the sources tab).
	 */
	public void clearUnstarred() throws SQLException {
		run(new ClearUnstarredTask(this));
	}

	/**
	 * Marks the listed items read (menu "mark all read").
	 */
	public void setItemsRead(List<FeedItem> items) throws SQLException {
		run(new SetItemsReadTask(this, true, items));
	}

	/**
	 * Marks every item read (menu "mark all read" on the sources tab).
	 */
	public void markAllRead() throws SQLException {
		run(new MarkAllReadTask(this));
	}

	/**
	 * Removes, per feed, the unstarred items beyond the newest message-limit ones (unread ones are
	 * kept when the setting says so), then the cache rows of items that are gone.
	 */
	public void removeExpired() throws SQLException {
		// A limit of 0 or less skips the pruning and goes straight to the FileCache cleanup.
		int limit = appContext.preferences.getMessageLimit();
		if (limit > 0) {
			boolean keepUnread = appContext.preferences.isKeepUnreadItems();
			Dao<FeedItem, Integer> feedItemDao = databaseHelper.getFeedItemDao();
			List<FeedItem> expired = new ArrayList<FeedItem>();
			for (Feed feed : (List<Feed>) databaseHelper.getFeedDao().queryForAll()) {
				QueryBuilder<FeedItem, Integer> qb = feedItemDao.queryBuilder();
				// The expired items only need their ids and flags, so the text columns stay
				// unread.
				qb.selectColumns(FeedItem.COLUMN_FEEDITEM_ID, FeedItem.COLUMN_FEED_ID, FeedItem.COLUMN_IS_STAR,
						FeedItem.COLUMN_IS_READ, FeedItem.COLUMN_IS_DELETED);
				// Only rows that are not deleted count toward the limit.
				qb.where().eq(FeedItem.COLUMN_FEED_ID, new SelectArg(feed.getFeedId())).and().eq(FeedItem.COLUMN_IS_DELETED, false);
				// In SQLite, LIMIT -1 with an OFFSET means no upper bound. Example: limit 50 and a
				// feed with 60 live items gives its 10 oldest.
				qb.orderBy(FeedItem.COLUMN_PUB_DATE, false).offset((long) limit).limit(-1L);
				for (FeedItem item : qb.query()) {
					// With keepUnread off every row past the limit expires; with it on, only the
					// read ones do.
					if (!keepUnread || item.getIsRead()) {
						expired.add(item);
					}
				}
			}
			// Opens no transaction when nothing expired.
			if (!expired.isEmpty()) {
				run(new DeleteUnstarredItemsTask(this, expired));
			}
		}
		// Runs whatever the limit is and removes rows whose item is deleted or missing; under
		// SQL's NOT IN, a row whose FeedItemId is NULL is never matched.
		databaseHelper.getFileCacheDao().executeRaw(
				"DELETE FROM FileCache WHERE FeedItemId NOT IN (SELECT FeedItemId FROM FeedItem WHERE IsDeleted = 0)");
	}

	// ---- feed changes ----

	public void saveSource(SortableEntry entry) {
		// Logged, not thrown, as in saveSubscription.
		try {
			run(new FeedSourceSaveTask(this, entry));
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
	}

	public void saveSubscription(FeedSubscription subscription) {
		try {
			run(new FeedSubscriptionSaveTask(this, subscription));
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * First start after an install or upgrade: adds the configured sources that are selected and
	 * have no feed yet. With sync on, the Google Reader account is synced too.
	 */
	public void sync(boolean syncEnabled) throws SQLException {
		// With no configured sources the batch is skipped, but sync still runs when enabled.
		List sources = appContext.config.getSources();
		if (sources != null) {
			run(new FeedSourceBatchTask(this, sources));
		}
		if (syncEnabled) {
			appContext.googleReader.sync();
		}
	}

	/**
	 * Adds a feed that has only a link; the next update fills in the rest.
	 */
	public void addFeed(Feed feed) throws SQLException {
		// Each new feed gets its own random GUID before the insert, which also fills in its
		// generated id.
		feed.setCacheGuid(UUID.randomUUID().toString());
		databaseHelper.getFeedDao().create(feed);
	}

	public void updateFeed(Feed feed) throws SQLException {
		// update writes every column of the object, so the feed must be fully loaded first.
		databaseHelper.getFeedDao().update(feed);
	}

	// ---- feed queries ----

	/**
	 * A new, modifiable list (LoadFeedsTask puts the virtual feeds in front).
	 */
	public List<Feed> getFeeds() {
		try {
			// Copied so the caller can insert into the list.
			return new ArrayList<Feed>(databaseHelper.getFeedDao().queryForAll());
		} catch (SQLException e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	public Feed getFeed(int feedId) {
		try {
			// Null when no row has this id.
			return (Feed) databaseHelper.getFeedDao().queryForId(feedId);
		} catch (SQLException e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	public Feed getFeedByUrl(String url) {
		try {
			Dao<Feed, Integer> feedDao = databaseHelper.getFeedDao();
			// The URL is bound as a parameter; with several matches the first is returned, and
			// null with none.
			return feedDao.queryBuilder().where().eq(Feed.COLUMN_LINK, new SelectArg(url)).queryForFirst();
		} catch (SQLException e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	// ---- item queries ----

	public FeedItem getFeedItem(int feedItemId) {
		try {
			// A full row, Description and Article included.
			return (FeedItem) databaseHelper.getFeedItemDao().queryForId(feedItemId);
		} catch (SQLException e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	/**
	 * Fills in the Description and Article that item lists leave out.
	 */
	public void loadFeedItemDescription(FeedItem item) {
		try {
			Dao<FeedItem, Integer> feedItemDao = databaseHelper.getFeedItemDao();
			// queryRaw returns the columns as strings; getFirstResult gives null for an unknown
			// id, and the item is then left as it was.
			String[] row = feedItemDao.queryRaw("SELECT Description, Article FROM FeedItem WHERE FeedItemId = ?",
					String.valueOf(item.getFeedItemId())).getFirstResult();
			if (row != null) {
				item.setDescription(row[0]);
				item.setArticle(row[1]);
			}
		} catch (SQLException e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Every item not deleted, read or not (the cache cleaner keeps their enclosures).
	 */
	public List<FeedItem> getFeedItems() {
		try {
			// List columns, with no sort and no hide-read rule.
			QueryBuilder<FeedItem, Integer> qb = itemQuery();
			qb.where().eq(FeedItem.COLUMN_IS_DELETED, false);
			return qb.query();
		} catch (SQLException e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	public List<FeedItem> getAllFeedItems() {
		return queryItems(null, null, true);
	}

	/**
	 * Newest first, at most the message limit when one is set.
	 */
	public List<FeedItem> getLatestFeedItems() {
		return queryItems(null, null, false);
	}

	public List<FeedItem> getUnreadFeedItems() {
		return queryItems(FeedItem.COLUMN_IS_READ, false, true);
	}

	public List<FeedItem> getStarredFeedItems() {
		return queryItems(FeedItem.COLUMN_IS_STAR, true, true);
	}

	public List<FeedItem> getFeedItemsByFeed(Integer feedId) {
		return queryItems(FeedItem.COLUMN_FEED_ID, new SelectArg(feedId), true);
	}

	public List<FeedItem> getPodcastFeedItems() {
		// A null value turns into EnclosureLink IS NOT NULL, so only items with an enclosure are
		// listed.
		return queryItems(FeedItem.COLUMN_ENCLOSURE_LINK, null, true);
	}

	public List<FeedItem> searchFeedItems(String keyword) {
		try {
			QueryBuilder<FeedItem, Integer> qb = itemQuery();
			Where<FeedItem, Integer> where = qb.where();
			// The two LIKE clauses merge into one with or(2) and then join the list rules with
			// and(clauses + 1); with read items shown that is and(2).
			int clauses = listFilter(where);
			where.like(FeedItem.COLUMN_TITLE, new SelectArg("%" + keyword + "%"));
			where.like(FeedItem.COLUMN_DESCRIPTION, new SelectArg("%" + keyword + "%"));
			where.or(2);
			where.and(clauses + 1);
			orderBySetting(qb);
			return qb.query();
		} catch (SQLException e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	public List<FeedItem> getPlayListItems() {
		try {
			QueryBuilder<FeedItem, Integer> qb = itemQuery();
			// QueueOrder holds the positions written by updatePlayList.
			qb.where().eq(FeedItem.COLUMN_IS_DELETED, false).and().eq(FeedItem.COLUMN_IS_QUEUED, true);
			qb.orderBy(FeedItem.COLUMN_QUEUE_ORDER, true);
			return qb.query();
		} catch (SQLException e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	private QueryBuilder<FeedItem, Integer> itemQuery() throws SQLException {
		Dao<FeedItem, Integer> feedItemDao = databaseHelper.getFeedItemDao();
		QueryBuilder<FeedItem, Integer> qb = feedItemDao.queryBuilder();
		// Leaves out Description and Article, so items from list queries need
		// loadFeedItemDescription before they are shown.
		qb.selectColumns(ITEM_LIST_COLUMNS);
		return qb;
	}

	/**
	 * Items not deleted (and unread when read items are hidden), filtered on column = value; a
	 * null value means "column IS NOT NULL", a null column no filter. Sorted by the article sort
	 * setting, or newest first with the message limit.
	 */
	private List<FeedItem> queryItems(String column, Object value, boolean sortBySetting) {
		try {
			QueryBuilder<FeedItem, Integer> qb = itemQuery();
			Where<FeedItem, Integer> where = qb.where();
			int clauses = listFilter(where);
			// Example: starred items with read items hidden add IsDeleted, IsRead and IsStar
			// clauses, so clauses is 3 and and(3) joins them.
			if (column != null && value != null) {
				where.eq(column, value);
				clauses++;
			} else if (column != null) {
				where.isNotNull(column);
				clauses++;
			}
			// A single clause needs no and.
			if (clauses > 1) {
				where.and(clauses);
			}
			if (sortBySetting) {
				orderBySetting(qb);
			} else {
				qb.orderBy(FeedItem.COLUMN_PUB_DATE, false);
				// The limit applies only in this newest-first branch.
				int limit = appContext.preferences.getMessageLimit();
				if (limit > 0) {
					qb.limit((long) limit);
				}
			}
			return qb.query();
		} catch (SQLException e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	/**
	 * Adds the rules every item list shares: not deleted, and unread when read items are hidden.
	 * Returns the number of clauses added, for the caller to join with and(n).
	 */
	private int listFilter(Where<FeedItem, Integer> where) throws SQLException {
		where.eq(FeedItem.COLUMN_IS_DELETED, false);
		// The return value counts the clauses added so the caller can pass it to and(n).
		if (appContext.preferences.isAutoHideRead()) {
			where.eq(FeedItem.COLUMN_IS_READ, false);
			return 2;
		}
		return 1;
	}

	private void orderBySetting(QueryBuilder<FeedItem, Integer> qb) {
		// The sort setting's ordinal is mapped to a case number; any number without a case falls
		// to newest first.
		switch (ArticleSortOrderSwitchMap.CASE_BY_ORDINAL[appContext.preferences.getSortOrder().ordinal()]) {
		case 1: // UnreadFirst
			qb.orderBy(FeedItem.COLUMN_IS_READ, true).orderBy(FeedItem.COLUMN_PUB_DATE, false);
			break;
		case 2: // ReadFirst
			qb.orderBy(FeedItem.COLUMN_IS_READ, false).orderBy(FeedItem.COLUMN_PUB_DATE, false);
			break;
		case 3: // DateAscending
			qb.orderBy(FeedItem.COLUMN_PUB_DATE, true);
			break;
		case 5: // Title
			qb.orderBy(FeedItem.COLUMN_TITLE, true);
			break;
		default: // DateDescending
			qb.orderBy(FeedItem.COLUMN_PUB_DATE, false);
			break;
		}
	}

	// ---- cache rows ----

	public List<FileCache> getFileCaches() {
		try {
			return databaseHelper.getFileCacheDao().queryForAll();
		} catch (SQLException e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	// ---- feed update (UpdateManager) ----

	/**
	 * True when the feed has a row with this key, deleted or not, so a deleted item does not come
	 * back with the next update.
	 */
	public boolean hasFeedItem(int feedId, String key) throws SQLException {
		// No IsDeleted test, so deleted rows count too.
		Dao<FeedItem, Integer> feedItemDao = databaseHelper.getFeedItemDao();
		QueryBuilder<FeedItem, Integer> qb = feedItemDao.queryBuilder();
		qb.where().eq(FeedItem.COLUMN_FEED_ID, new SelectArg(feedId)).and().eq(FeedItem.COLUMN_KEY, new SelectArg(key));
		return qb.countOf() > 0;
	}

	/**
	 * Inserts new items of one feed in one transaction and refreshes that feed's counts.
	 */
	public void addFeedItems(final int feedId, final List<FeedItem> items) throws SQLException {
		run(new Callable() {
			public Object call() throws SQLException {
				Dao feedItemDao = databaseHelper.getFeedItemDao();
				for (FeedItem item : items) {
					// create fills in each item's generated id.
					feedItemDao.create(item);
				}
				// Inside the same transaction, so a failed insert also undoes the recount.
				updateFeedCount(feedId);
				return null;
			}
		});
	}

	/**
	 * Items waiting for their article, full rows (Link is fetched, Description read for images).
	 */
	public List<FeedItem> getArticlePendingItems() throws SQLException {
		Dao<FeedItem, Integer> feedItemDao = databaseHelper.getFeedItemDao();
		// No selectColumns, so every column is loaded.
		return feedItemDao.queryBuilder().where().eq(FeedItem.COLUMN_ARTICLE_STATUS, ArticleStatusEnum.DownloadPending)
				.and().eq(FeedItem.COLUMN_IS_DELETED, false).query();
	}

	public List<FeedItem> getEnclosurePendingItems() throws SQLException {
		Dao<FeedItem, Integer> feedItemDao = databaseHelper.getFeedItemDao();
		// Also requires a link, so pending rows without one are never returned.
		return feedItemDao.queryBuilder().where().eq(FeedItem.COLUMN_ENCLOSURE_STATUS, EnclosureStatusEnum.DownloadPending)
				.and().eq(FeedItem.COLUMN_IS_DELETED, false).and().isNotNull(FeedItem.COLUMN_ENCLOSURE_LINK).query();
	}

	/**
	 * Stores a downloaded article and marks it DownloadCompleted.
	 */
	public void saveArticle(FeedItem item, String article) throws SQLException {
		run(new SaveArticleTask(this, article, item));
	}

	public void insertFileCaches(List<FileCache> fileCaches) throws SQLException {
		run(new InsertFileCachesTask(this, fileCaches));
	}

	public void updateFileCaches(List<FileCache> fileCaches) throws SQLException {
		run(new UpdateFileCachesTask(this, fileCaches));
	}
}
