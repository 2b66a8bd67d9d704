/*
 * Deletes a given list of feed items by id through the FeedItem DAO of the feed manager's database
 * helper, as a Callable that returns null.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

final class FeedItemDeleteTask implements Callable {

	private FeedManager feedManager;
	private List itemIds;

	FeedItemDeleteTask(FeedManager feedManager, List itemIds) {
		this.feedManager = feedManager;
		this.itemIds = itemIds;
	}

	@Override
	public Object call() throws SQLException {
		// Get Feed Item Dao
		Dao<FeedItem, String> feedItemDao = feedManager.databaseHelper.getFeedItemDao();
		// An SQLException from the DAO is not caught here and reaches whoever invokes call().
		feedItemDao.deleteIds(itemIds);
		return null;
	}

}
