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

	MarkItemsReadTask(FeedManager paramFeedManager, List paramList)
	{
		super();
		this.manager = paramFeedManager;
		this.items = paramList;
	}

	public final Object call() throws SQLException
	{
		Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao();

		Iterator localIterator = this.items.iterator();
		while (localIterator.hasNext())
		{
			FeedItem localFeedItem = (FeedItem) localIterator.next();
			// Items already read are skipped, so no write or cache eviction happens for them.
			if (!localFeedItem.getIsRead())
			{
				feedItemDao.updateRaw("UPDATE FeedItem SET IsRead = 1 WHERE FeedItemId = " + localFeedItem.getFeedItemId());
				if (feedItemDao.getObjectCache() != null)
				{
					Class cls = FeedItem.class;
					int feedItemId = localFeedItem.getFeedItemId();
					feedItemDao.getObjectCache().remove(cls, feedItemId);
				}

				// The in-memory object is updated too, so callers holding the list see the change
				// without reloading.
				localFeedItem.setIsRead(true);
			}
		}

		// Counts are refreshed once, after all items, even if none changed.
		FeedManager.refreshCounts(this.manager);
		return null;
	}
}
