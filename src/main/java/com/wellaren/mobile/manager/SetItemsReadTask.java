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

	SetItemsReadTask(FeedManager paramFeedManager, boolean paramBoolean, List paramList)
	{
		super();
		this.manager = paramFeedManager;
		this.read = paramBoolean;
		this.items = paramList;
	}

	public final Object call() throws SQLException
	{
		Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao(); 
		// The flag text is computed once and shared by every row update.
		String str = this.read ? "1" : "0";
		Iterator localIterator = this.items.iterator();
		while (true)
		{
			// Counts are refreshed only after all rows are written. An SQLException before then
			// skips the refresh.
			if (!localIterator.hasNext())
			{
				FeedManager.refreshCounts(this.manager);
				return null;
			}
			FeedItem feedItem = (FeedItem) localIterator.next();
			String queryStr ="UPDATE FeedItem SET IsRead = ? WHERE FeedItemId = ?";
			String[] args = { str, String.valueOf(feedItem.getFeedItemId()) };
			feedItemDao.updateRaw(queryStr, args);
			if (feedItemDao.getObjectCache() != null)
			{
				Class cls = FeedItem.class;
				int feedItemId = feedItem.getFeedItemId();
				feedItemDao.getObjectCache().remove(cls, feedItemId);
			}

		}

	}
}
