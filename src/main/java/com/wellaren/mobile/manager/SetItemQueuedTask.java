/*
 * Writes IsQueued as 1 or 0 for one item and evicts it from the object cache. No feed count is
 * recomputed, unlike the read and deleted tasks.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SetItemQueuedTask implements Callable
{
	private FeedManager manager;
	private boolean queued;
	private FeedItem item;

	SetItemQueuedTask(FeedManager manager, boolean queued, FeedItem item)
	{
		this.manager = manager;
		this.queued = queued;
		this.item = item;
	}

	public final Object call() throws SQLException
	{
		Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao();
		String queryStr = "UPDATE FeedItem SET IsQueued = ? WHERE FeedItemId = ?";
		// The boolean becomes the text 1 or 0; the id is read from the passed item, which must be
		// non-null.
		String[] args = new String[] { this.queued ? "1" : "0", String.valueOf(this.item.getFeedItemId()) };
		feedItemDao.updateRaw(queryStr, args);
		if (feedItemDao.getObjectCache() != null)
		{
			int feedItemId = this.item.getFeedItemId();
			feedItemDao.getObjectCache().remove(FeedItem.class, feedItemId);
		}

		return null;
	}
}
