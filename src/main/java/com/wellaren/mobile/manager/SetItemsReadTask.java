/*
 * Unlike MarkItemsReadTask, it can set either value, updates items whatever their current flag,
 * and leaves the passed objects' flags untouched.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Sets IsRead of each listed item, one update per item, then refreshes counts.
 */
final class SetItemsReadTask implements Callable
{
	private FeedManager manager;
	private boolean read;
	private List items;

	SetItemsReadTask(FeedManager manager, boolean read, List items)
	{
		this.manager = manager;
		this.read = read;
		this.items = items;
	}

	public final Object call() throws SQLException
	{
		Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao(); 
		// Computed once before the loop, since every row gets the same value.
		String readValue = this.read ? "1" : "0";
		Iterator iterator = this.items.iterator();
		while (iterator.hasNext())
		{
			FeedItem feedItem = (FeedItem) iterator.next();
			String queryStr ="UPDATE FeedItem SET IsRead = ? WHERE FeedItemId = ?";
			String[] args = { readValue, String.valueOf(feedItem.getFeedItemId()) };
			feedItemDao.updateRaw(queryStr, args);
			if (feedItemDao.getObjectCache() != null)
			{
				int feedItemId = feedItem.getFeedItemId();
				// Each changed id is evicted so cached objects do not keep the old flag.
				feedItemDao.getObjectCache().remove(FeedItem.class, feedItemId);
			}

		}
		// One full count refresh after all rows, rather than one per feed as SetItemReadTask does.
		FeedManager.refreshCounts(this.manager);
		return null;
	}
}
