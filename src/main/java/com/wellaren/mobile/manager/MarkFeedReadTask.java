/*
 * Sets the read flag on every item of one feed, starred or not, in one raw SQL update. It then
 * clears the DAO object cache so stale cached objects are not returned, and posts an
 * items-modified event for the feed.
 */
package com.wellaren.mobile.manager;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class MarkFeedReadTask implements Callable {

    private boolean isRead;
    private int feedId;
    private FeedManager manager;

    MarkFeedReadTask(FeedManager manager, boolean isRead, int feedId) {
        this.manager = manager;
        this.isRead = isRead;
        this.feedId = feedId;
    }

    @Override
    public final Object call() throws SQLException {
        Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao();
        // The flag binds as the string '1' or '0', ahead of the feed id.
        feedItemDao.updateRaw("UPDATE FeedItem SET IsRead = ? WHERE FeedId = ?", isRead ? "1" : "0", String.valueOf(feedId));
        feedItemDao.clearObjectCache();
        manager.postItemsModifiedEvent(feedId);
        return null;
    }
}
