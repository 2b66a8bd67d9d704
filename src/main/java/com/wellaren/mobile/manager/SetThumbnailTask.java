/*
 * Writes one item's Thumbnail with a parameterised raw update, then evicts that item from the
 * FeedItem object cache so later reads see the new value.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SetThumbnailTask implements Callable
{

	private FeedManager manager;
	private String thumbnail;
	private Integer itemId;

	SetThumbnailTask(FeedManager manager, String thumbnail, Integer itemId)
	{
		this.manager = manager;
		this.thumbnail = thumbnail;
		this.itemId = itemId;
	}

	public final Object call() throws SQLException
	{
		Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao(); 
		String queryStr = "UPDATE FeedItem SET Thumbnail = ? WHERE FeedItemId = ?";
		// The thumbnail string binds as given; the id binds via String.valueOf.
		String[] args = { this.thumbnail, String.valueOf(this.itemId) };
		feedItemDao.updateRaw(queryStr, args);
		if (feedItemDao.getObjectCache() != null)
		{
			feedItemDao.getObjectCache().remove(FeedItem.class, this.itemId);
		}

		return null;
	}
}
