package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * Stores one item's enclosure length.
 */
final class SetEnclosureLengthTask implements Callable
{
	
	private FeedManager manager;
	private Integer length;
	private Integer itemId;

	SetEnclosureLengthTask(FeedManager paramFeedManager, Integer paramInteger1, Integer paramInteger2)
	{
		super();
		this.manager = paramFeedManager;
		this.length = paramInteger1;
		this.itemId = paramInteger2;
	}
	
	public final Object call() throws SQLException
	{
		Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao();
		String queryStr = "UPDATE FeedItem SET EnclosureLength = ? WHERE FeedItemId = ?";
		// length must be non-null because toString is called on it. itemId goes through
		// String.valueOf, so a null becomes the text "null".
		String[] strArray = { this.length.toString(), String.valueOf(this.itemId) };
		feedItemDao.updateRaw(queryStr, strArray);
		// Evicts the cached item so later reads see the new length.
		if (feedItemDao.getObjectCache() != null)
		{
			Class cls = FeedItem.class;
			Integer feedItemId = this.itemId;
			feedItemDao.getObjectCache().remove(cls, feedItemId);
		}

		return null;
	}
}
