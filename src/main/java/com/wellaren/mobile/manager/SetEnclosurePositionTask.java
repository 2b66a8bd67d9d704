/*
 * Writes one item's EnclosureCurrentPosition with a parameterised raw update, then evicts that
 * item from the FeedItem DAO cache so later reads see the new position.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SetEnclosurePositionTask implements Callable
{
	private FeedManager manager;
	private Integer position;
	private Integer itemId;

	SetEnclosurePositionTask(FeedManager manager, Integer position, Integer itemId)
	{
		this.manager = manager;
		this.position = position;
		this.itemId = itemId;
	}

	public final Object call() throws SQLException
	{
		Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao();
		String queryStr = "UPDATE FeedItem SET EnclosureCurrentPosition = ? WHERE FeedItemId = ?";
		// position must be non-null since toString is called on it; for example position 12000 and
		// id 5 bind as "12000" and "5".
		String[] args =  { this.position.toString(), String.valueOf(this.itemId) };
		feedItemDao.updateRaw(queryStr, args);
		if (feedItemDao.getObjectCache() != null)
		{
			feedItemDao.getObjectCache().remove(FeedItem.class, this.itemId);
		}

		return null;
	}
}
