/*
 * Applies one FeedSubscription to the stored feeds, keyed by exact link. A selected subscription
 * updates the matching feed's title when it differs, or creates a feed with both download flags
 * off. An unselected one deletes every matching feed and its items, then notifies the manager once
 * per feed.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.model.FeedSubscription;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

final class FeedSubscriptionSaveTask implements Callable {

	private FeedManager feedManager;
	private FeedSubscription subscription;

	FeedSubscriptionSaveTask(FeedManager feedManager, FeedSubscription subscription) {
		this.feedManager = feedManager;
		this.subscription = subscription;
	}

	@Override
	public Object call() throws SQLException {
		// Get Feed Dao
		Dao<Feed, String> feedDao = feedManager.databaseHelper.getFeedDao();

		// Get current feed list
		List<Feed> feedList = feedDao.queryForAll();

		// Update respective feed
		if (subscription.selected) {
			boolean isFeedExists = false;
			for (Feed feed : feedList) {
				if (feed.getLink().equals(subscription.link)) {
					isFeedExists = true;
					// Because of the break below, only the first feed with this link is updated,
					// even if several share it.
					if (feed.getTitle() == null || !feed.getTitle().equals(subscription.title)) {
						feed.setTitle(subscription.title);
						feedDao.update(feed);
					}
					break;
				}
			}
			if (!isFeedExists) {
				Feed feed = new Feed();
				feed.setTitle(subscription.title);
				feed.setLink(subscription.link);
				feed.setIsDownloadNewArticle(false);
				feed.setIsDownloadNewEnclosure(false);
				// Each new feed gets a fresh random UUID as its cache guid.
				feed.setCacheGuid(UUID.randomUUID().toString());

				feedDao.create(feed);
			}
		} else {
			// The loop runs through the whole list without a break, so onFeedsChanged is called
			// once for each deleted feed.
			for (Feed feed : feedList) {
				if (feed.getLink().equals(subscription.link)) {

					feedDao.delete(feed);

					// Delete feed items
					Dao<FeedItem, String> feedItemDao = feedManager.databaseHelper.getFeedItemDao();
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
