/*
 * Writes IsDeleted as 1 or 0 for one item, evicts that item from the object cache, then asks the
 * manager to recompute the count of the item's feed.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * Sets the deleted flag of one item. Unlike DeleteUnstarredItemsTask, it keeps the article text and ignores
 * the star flag.
 */
final class SetItemDeletedTask implements Callable
{

	private FeedManager manager;
	private boolean deleted;
	private FeedItem item;

	SetItemDeletedTask(FeedManager manager, boolean deleted, FeedItem item)
	{
		this.manager = manager;
		this.deleted = deleted;
		this.item = item;
	}

	public final Object call() throws SQLException
	{
		Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao(); 
		String queryStr = "UPDATE FeedItem SET IsDeleted = ? WHERE FeedItemId = ?";
		// The flag binds as the text 1 or 0, the same encoding the other flag tasks use.
		String[] args= { this.deleted ? "1" : "0", String.valueOf(this.item.getFeedItemId()) };
		feedItemDao.updateRaw(queryStr, args);

		if (feedItemDao.getObjectCache() != null)
		{
			int feedItemId = this.item.getFeedItemId();
			feedItemDao.getObjectCache().remove(FeedItem.class, feedItemId);
		}
		
		// Runs after the row update so the count sees the new flag; item.getFeed() must be set, or
		// this throws.
		manager.updateFeedCount(this.item.getFeed().getFeedId());

		return null;
	}
}
