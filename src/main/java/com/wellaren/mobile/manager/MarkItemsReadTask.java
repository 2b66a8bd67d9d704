/*
 * Marks each unread listed item as read with one row update per item, evicts its cached copy and
 * sets the flag on the passed object, then recomputes counts through FeedManager.refreshCounts
 * once at the end.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

final class MarkItemsReadTask implements Callable
{
	private FeedManager manager;
	private List items;

	MarkItemsReadTask(FeedManager manager, List items)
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
			// Relies on the in-memory flag: an item whose object already says read is skipped even
			// if its row does not.
			if (!feedItem.getIsRead())
			{
				feedItemDao.updateRaw("UPDATE FeedItem SET IsRead = 1 WHERE FeedItemId = " + feedItem.getFeedItemId());
				if (feedItemDao.getObjectCache() != null)
				{
					int feedItemId = feedItem.getFeedItemId();
					feedItemDao.getObjectCache().remove(FeedItem.class, feedItemId);
				}

				// Keeps the caller's objects in step with the rows, and makes a later duplicate of
				// the same object in the list skip.
				feedItem.setIsRead(true);
			}
		}

		FeedManager.refreshCounts(this.manager);
		return null;
	}
}
