package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * Stores one item's enclosure duration.
 */
final class SetEnclosureDurationTask implements Callable
{
	private FeedManager manager;
	private Integer duration;
	private Integer itemId;

	SetEnclosureDurationTask(FeedManager paramFeedManager, Integer paramInteger1, Integer paramInteger2)
	{
		super();
		this.manager = paramFeedManager;
		this.duration = paramInteger1;
		this.itemId = paramInteger2;
	}

	public final Object call() throws SQLException
	{
		Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao();
		String queryStr = "UPDATE FeedItem SET EnclosureDuration = ? WHERE FeedItemId = ?";
		// duration must be non-null because toString is called on it. A null itemId becomes the
		// text "null".
		String[] strArray =  { this.duration.toString(), String.valueOf(this.itemId) };
		feedItemDao.updateRaw(queryStr, strArray);
		// Evicting the cached item makes later reads see the new duration.
		if (feedItemDao.getObjectCache() != null)
		{
			Class cls = FeedItem.class;
			Integer feedItemId = this.itemId;
			feedItemDao.getObjectCache().remove(cls, feedItemId);
		}

		return null;
	}
}
