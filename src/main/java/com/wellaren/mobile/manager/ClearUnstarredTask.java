/*
 * Soft-deletes every unstarred feed item in one raw SQL update by setting IsDeleted and blanking
 * Article and Description. It then clears the DAO object cache so later reads see the change, and
 * posts the manager's cleared-unstarred event.
 */
package com.wellaren.mobile.manager;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class ClearUnstarredTask implements Callable {

    private FeedManager manager;

    ClearUnstarredTask(FeedManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object call() throws SQLException {
        Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao();
        feedItemDao.updateRaw("UPDATE FeedItem SET IsDeleted = 1, Article = '', Description = '' WHERE IsStar = 0");
        feedItemDao.clearObjectCache();
        manager.postClearedUnstarredEvent();
        return null;
    }
}
