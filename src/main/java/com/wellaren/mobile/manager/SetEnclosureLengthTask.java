/*
 * Writes one item's EnclosureLength with a parameterised raw update, then evicts that item from
 * the FeedItem DAO cache so a cached object does not keep the old length.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SetEnclosureLengthTask implements Callable
{
	
	private FeedManager manager;
	private Integer length;
	private Integer itemId;

	SetEnclosureLengthTask(FeedManager manager, Integer length, Integer itemId)
	{
		this.manager = manager;
		this.length = length;
		this.itemId = itemId;
	}
	
	public final Object call() throws SQLException
	{
		Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao();
		String queryStr = "UPDATE FeedItem SET EnclosureLength = ? WHERE FeedItemId = ?";
		// length must be non-null because toString is called on it; both values bind as decimal
		// strings.
		String[] args = { this.length.toString(), String.valueOf(this.itemId) };
		feedItemDao.updateRaw(queryStr, args);
		if (feedItemDao.getObjectCache() != null)
		{
			feedItemDao.getObjectCache().remove(FeedItem.class, this.itemId);
		}

		return null;
	}
}
