/*
 * Writes one item's EnclosureDuration with a parameterised raw update, then evicts that item from
 * the FeedItem DAO cache so later reads return the new duration rather than a cached one.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SetEnclosureDurationTask implements Callable
{
	private FeedManager manager;
	private Integer duration;
	private Integer itemId;

	SetEnclosureDurationTask(FeedManager manager, Integer duration, Integer itemId)
	{
		this.manager = manager;
		this.duration = duration;
		this.itemId = itemId;
	}

	public final Object call() throws SQLException
	{
		Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao();
		String queryStr = "UPDATE FeedItem SET EnclosureDuration = ? WHERE FeedItemId = ?";
		// duration must be non-null since toString is called on it; for example duration 300 and
		// id 7 bind as "300" and "7".
		String[] args =  { this.duration.toString(), String.valueOf(this.itemId) };
		feedItemDao.updateRaw(queryStr, args);
		if (feedItemDao.getObjectCache() != null)
		{
			feedItemDao.getObjectCache().remove(FeedItem.class, this.itemId);
		}

		return null;
	}
}
