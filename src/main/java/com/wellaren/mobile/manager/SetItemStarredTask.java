/*
 * Writes IsStar as 1 or 0 for the row with the given id and evicts that id from the object cache.
 * It works from the id alone, so no in-memory item is changed and no count is refreshed.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SetItemStarredTask implements Callable
{
	private FeedManager manager;
	private boolean starred;
	private int feedItemId;

	SetItemStarredTask(FeedManager manager, boolean starred, int feedItemId)
	{
		this.manager = manager;
		this.starred = starred;
		this.feedItemId = feedItemId; 
	}

	public final Object call() throws SQLException
	{
		Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao();
		String queryStr = "UPDATE FeedItem SET IsStar = ? WHERE FeedItemId = ?";
		// The boolean binds as "1" or "0" and the id as its decimal string.
		String[] args = { this.starred ? "1" : "0", String.valueOf(this.feedItemId) };
		feedItemDao.updateRaw(queryStr, args);
		if (feedItemDao.getObjectCache() != null)
		{
			feedItemDao.getObjectCache().remove(FeedItem.class, this.feedItemId);
		}

		return null;
	}
}
