/*
 * Flags one feed's unstarred items as deleted in a raw SQL update and blanks their Article and
 * Description, so starred items keep their content. It then clears the DAO object cache and posts
 * an items-modified event for that feed.
 */
package com.wellaren.mobile.manager;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class DeleteFeedItemsTask implements Callable {

    private boolean isDeleted;
    private int feedId;
    private FeedManager manager;

    DeleteFeedItemsTask(FeedManager manager, boolean isDeleted, int feedId) {
        this.manager = manager;
        this.isDeleted = true;
        this.feedId = feedId;
    }

    @Override
    public final Object call() throws SQLException {
        Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao();
        // The parameters bind as strings in order: the flag as '1' or '0', then the feed id.
        feedItemDao.updateRaw("UPDATE FeedItem SET IsDeleted = ?, Article = '', Description = '' WHERE FeedId = ? AND IsStar = 0", isDeleted ? "1" : "0", String.valueOf(feedId));
        feedItemDao.clearObjectCache();
        manager.postItemsModifiedEvent(feedId);
        return null;
    }
}
