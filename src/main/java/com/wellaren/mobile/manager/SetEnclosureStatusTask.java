/*
 * Writes one item's EnclosureStatus with a parameterised raw update and evicts that item from the
 * FeedItem DAO cache, so later reads rebuild the object with the new status.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SetEnclosureStatusTask implements Callable
{

	private FeedManager manager;
	private EnclosureStatusEnum status;
	private Integer itemId;

	SetEnclosureStatusTask(FeedManager manager, EnclosureStatusEnum status, Integer itemId)
	{
		this.manager = manager;
		this.status = status;
		this.itemId = itemId;
	}

	public final Object call() throws SQLException
	{
		Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao(); 
		String queryStr = "UPDATE FeedItem SET EnclosureStatus = ? WHERE FeedItemId = ?";
		// The status is stored as its enum toString value, so readers must parse the column by the
		// same names; status must be non-null.
		String[] args =  { this.status.toString(), String.valueOf(this.itemId) };
		feedItemDao.updateRaw(queryStr, args);
		if (feedItemDao.getObjectCache() != null)
		{
			feedItemDao.getObjectCache().remove(FeedItem.class, this.itemId);
		}

		return null;
	}
}
