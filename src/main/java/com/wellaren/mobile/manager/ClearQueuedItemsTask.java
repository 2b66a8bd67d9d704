/*
 * Clears the queued flag on every FeedItem row with one raw update, run as a Callable against the
 * manager's database helper.
 */
package com.wellaren.mobile.manager;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class ClearQueuedItemsTask implements Callable
{
	private FeedManager manager;

	ClearQueuedItemsTask(FeedManager manager)
	{
		this.manager = manager;
	}

	public final Object call() throws SQLException
	{
		Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao();
		feedItemDao.updateRaw("UPDATE FeedItem SET IsQueued = 0");
		// The raw update leaves cached FeedItem objects unchanged, so the whole cache is dropped
		// to force fresh reads.
		feedItemDao.clearObjectCache();
		return null;
	}
}
