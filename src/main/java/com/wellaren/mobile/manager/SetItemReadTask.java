/*
 * Writes IsRead as 1 or 0 for one item, evicts it from the object cache, then recomputes the count
 * of that item's feed only.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SetItemReadTask implements Callable
{

	private FeedManager manager;
	private boolean read;
	private FeedItem item;

	SetItemReadTask(FeedManager manager, boolean read, FeedItem item)
	{
		this.manager = manager;
		this.read = read;
		this.item = item;
	}

	public final Object call() throws SQLException
	{
		Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao();
		String queryStr ="UPDATE FeedItem SET IsRead = ? WHERE FeedItemId = ?";
		// Unlike MarkItemsReadTask, nothing is skipped and the passed object's own flag is left
		// unchanged.
		String[] args = { this.read ? "1" : "0", String.valueOf(this.item.getFeedItemId()) };
		feedItemDao.updateRaw(queryStr, args);
		if (feedItemDao.getObjectCache() != null)
		{
			int feedItemId = this.item.getFeedItemId();
			feedItemDao.getObjectCache().remove(FeedItem.class, feedItemId);
		}
		// Called after the update so the recount sees the new value; item.getFeed() must be
		// non-null.
		manager.updateFeedCount(this.item.getFeed().getFeedId());
		
		return null;
	}
}
