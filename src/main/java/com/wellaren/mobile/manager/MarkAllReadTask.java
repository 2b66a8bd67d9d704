/*
 * Marks every FeedItem read and zeroes every Feed's unread count with two raw updates, clearing
 * each DAO's object cache so cached objects drop the old values.
 */
package com.wellaren.mobile.manager;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class MarkAllReadTask implements Callable
{
	
	private FeedManager manager;

	MarkAllReadTask(FeedManager manager)
	{
		this.manager = manager;
	}

	public final Object call() throws SQLException
	{
		Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao();
		Dao feedDao = this.manager.databaseHelper.getFeedDao();
		feedItemDao.updateRaw("UPDATE FeedItem SET IsRead = 1");
		feedItemDao.clearObjectCache();
		// Set straight to zero instead of being recomputed, since after the first update no item
		// is unread.
		feedDao.updateRaw("UPDATE Feed SET UnreadCount = 0");
		feedDao.clearObjectCache();
		return null;
	}
}
