/*
 * Stores the in-memory thumbnail of each listed item in its row, one parameterised update per
 * item, and evicts each updated id from the FeedItem object cache.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

final class UpdateThumbnailsTask implements Callable
{
	private FeedManager manager;
	private List items;

	UpdateThumbnailsTask(FeedManager manager, List items)
	{
		this.manager = manager;
		this.items = items;
	}

	@Override
	public final Object call() throws SQLException
	{
		Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao(); 
		Iterator iterator = this.items.iterator();
		FeedItem feedItem;
		while (iterator.hasNext())
		{
			feedItem = (FeedItem) iterator.next();
			// Items whose thumbnail is null are skipped, so a stored thumbnail is never cleared
			// here; for example, of three items with one null thumbnail, only two rows are
			// updated.
			if (feedItem.getThumbnail() != null)
			{
				String queryStr = "UPDATE FeedItem SET Thumbnail = ? WHERE FeedItemId = ?";
				String[] args = { feedItem.getThumbnail(), String.valueOf(feedItem.getFeedItemId()) }; 
				feedItemDao.updateRaw(queryStr, args);
				if (feedItemDao.getObjectCache() != null)
				{
					int feedItemId = feedItem.getFeedItemId();
					feedItemDao.getObjectCache().remove(FeedItem.class, feedItemId);
				}
			}
		} 

		return null; 
	}
}
