/*
 * Soft-deletes each listed item that is neither starred nor already deleted, blanking its article
 * and description, then recomputes counts through FeedManager.refreshCounts. Rows are changed one
 * at a time, and each changed id is evicted from the DAO's object cache so later queries read the
 * blanked row.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

final class DeleteUnstarredItemsTask implements Callable
{
	private FeedManager manager;
	private List items;

	DeleteUnstarredItemsTask(FeedManager manager, List items)
	{
		this.manager = manager;
		this.items = items;
	}
	
	@Override
	public final Object call() throws SQLException
	{
		Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao();
		Iterator iterator = this.items.iterator();
		FeedItem item;
		while (iterator.hasNext())
		{
			item = (FeedItem) iterator.next();
			// Judged from the in-memory flags, so an item already marked deleted, or a duplicate
			// in the list once its flag is set, gets no second update.
			if (!item.getIsDeleted() && !item.getIsStar())
			{
				feedItemDao.updateRaw("UPDATE FeedItem SET IsDeleted = 1, Article = '', Description = '' WHERE FeedItemId = " + item.getFeedItemId());
				// getObjectCache is null when caching is off, so eviction only runs when a cache
				// exists.
				if (feedItemDao.getObjectCache() != null)
				{
					feedItemDao.getObjectCache().remove(FeedItem.class, item.getFeedItemId());
				}
			}
		} 

		// Runs once after the loop, even if no item was changed.
		FeedManager.refreshCounts(this.manager); 
		return null;
	}
}
