/*
 * Applies one SortableEntry to the stored feeds, keyed by exact link. When isDeleted is true, the
 * matching feed takes the entry's sortKey as its title, or a new feed is created. When isDeleted
 * is false, every feed with that link is deleted together with its items, and the manager is
 * notified.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.net.SortableEntry;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

final class FeedSourceSaveTask implements Callable {

	private FeedManager feedManager;
	private SortableEntry sourceEntry;

	FeedSourceSaveTask(FeedManager feedManager, SortableEntry sourceEntry) {
		this.feedManager = feedManager;
		this.sourceEntry = sourceEntry;
	}

	@Override
	public Object call() throws SQLException {
		// Get Feed Dao
		Dao<Feed, String> feedDao = feedManager.databaseHelper.getFeedDao();

		// Get current feed list
		List<Feed> feedList = feedDao.queryForAll();

		// Update respective feed
		if (sourceEntry.isDeleted) {
			boolean isFeedExists = false;
			for (Feed feed : feedList) {
				if (feed.getLink().equals(sourceEntry.link)) {
					isFeedExists = true;
					boolean isSave = false;
					// A feed added by URL has no title until its first update.
					if (feed.getTitle() == null || !feed.getTitle().equals(sourceEntry.sortKey)) {
						feed.setTitle(sourceEntry.sortKey);
						isSave = true;
					}
					if (isSave) {
						feedDao.update(feed);
					}
					break;
				}
			}
			if (!isFeedExists) {
				Feed feed = new Feed();
				feed.setTitle(sourceEntry.sortKey);
				feed.setLink(sourceEntry.link);
				feed.setIsDownloadNewArticle(sourceEntry.isStar);
				feed.setIsDownloadNewEnclosure(sourceEntry.isRead);
				feed.setCacheGuid(UUID.randomUUID().toString());

				feedDao.create(feed);
			}
		} else {
			// The loop has no break, so every feed sharing the link is removed and onFeedsChanged
			// runs once per removed feed; a link with no stored feed does nothing.
			for (Feed feed : feedList) {
				if (feed.getLink().equals(sourceEntry.link)) {

					feedDao.delete(feed);

					// Delete feed items
					Dao<FeedItem, String> feedItemDao = feedManager.databaseHelper.getFeedItemDao();
					// Items are found through the FeedId column, using the id still held by the
					// in-memory feed object that was just deleted.
					List<FeedItem> feedItemList = feedItemDao.queryForEq("FeedId", feed.getFeedId());
					for (FeedItem feedItem : feedItemList) {
						feedItemDao.delete(feedItem);
					}

					feedManager.onFeedsChanged();
				}
			}

		}

		return null;
	}

}
