package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * Stores a thumbnail for one item by id.
 */
final class SetThumbnailTask implements Callable
{

	private FeedManager manager;
	private String thumbnail;
	private Integer itemId;

	SetThumbnailTask(FeedManager paramFeedManager, String paramString, Integer paramInteger)
	{
		super();
		this.manager = paramFeedManager;
		this.thumbnail = paramString;
		this.itemId = paramInteger;
	}

	public final Object call() throws SQLException
	{
		Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao(); 
		String queryStr = "UPDATE FeedItem SET Thumbnail = ? WHERE FeedItemId = ?";
		// Unlike UpdateThumbnailsTask, nothing here checks the thumbnail for null before binding
		// it.
		String[] strArray = { this.thumbnail, String.valueOf(this.itemId) };
		feedItemDao.updateRaw(queryStr, strArray);
		// Evicting the cached item makes later reads see the new thumbnail.
		if (feedItemDao.getObjectCache() != null)
		{
			Class cls = FeedItem.class;
			Integer feedItemId = this.itemId;
			feedItemDao.getObjectCache().remove(cls, feedItemId);
		}

		return null;
	}
}
