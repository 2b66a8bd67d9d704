package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * Sets the enclosure status of one item.
 */
final class SetEnclosureStatusTask implements Callable
{

	private FeedManager manager;
	private EnclosureStatusEnum status;
	private Integer itemId;

	SetEnclosureStatusTask(FeedManager paramFeedManager, EnclosureStatusEnum paramEnclosureStatusEnum, Integer paramInteger)
	{
		super();
		this.manager = paramFeedManager;
		this.status = paramEnclosureStatusEnum;
		this.itemId = paramInteger;
	}

	public final Object call() throws SQLException
	{
		Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao(); 
		String queryStr = "UPDATE FeedItem SET EnclosureStatus = ? WHERE FeedItemId = ?";
		// status must be non-null. toString is called on it, and that text is what the column
		// stores.
		String[] strArray =  { this.status.toString(), String.valueOf(this.itemId) };
		feedItemDao.updateRaw(queryStr, strArray);
		// Evicts the cached item so later reads see the new status.
		if (feedItemDao.getObjectCache() != null)
		{
			Class cls = FeedItem.class;
			Integer feedItemId = this.itemId;
			feedItemDao.getObjectCache().remove(cls, feedItemId);
		}

		return null;
	}
}
