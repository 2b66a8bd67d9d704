/*
 * Writes each listed item's in-memory QueueOrder to its row, one parameterised update per item,
 * and evicts each id from the object cache. Callers set the orders on the objects first; for
 * example items given orders 0, 1 and 2 get exactly those values stored.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

final class UpdateQueueOrderTask implements Callable
{
	private FeedManager manager;
	private List items;

	UpdateQueueOrderTask(FeedManager manager, List items)
	{
		this.manager = manager;
		this.items = items;
	}

	public final Object call() throws SQLException
	{
		Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao();
		Iterator iterator = this.items.iterator();
		while (iterator.hasNext())
		{
			FeedItem feedItem = (FeedItem) iterator.next();
			String queryStr = "UPDATE FeedItem SET QueueOrder = ? WHERE FeedItemId = ?";
			// Both values bind as decimal strings read from the object, so the row takes whatever
			// order the object holds at call time.
			String[] args = { String.valueOf(feedItem.getQueueOrder()), String.valueOf(feedItem.getFeedItemId()) };
			feedItemDao.updateRaw(queryStr, args);
			if (feedItemDao.getObjectCache() != null)
			{
				int feedItemId = feedItem.getFeedItemId();
				feedItemDao.getObjectCache().remove(FeedItem.class, feedItemId);
			}

		}
		return null;
	}
}
