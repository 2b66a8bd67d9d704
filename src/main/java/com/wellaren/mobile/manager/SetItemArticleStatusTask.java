/*
 * Sets ArticleStatus for one item with a parameterised update and evicts that item from the object
 * cache. Unlike the feed-wide task, it has no guard, so it overwrites even a DownloadCompleted
 * status.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SetItemArticleStatusTask implements Callable
{
	private FeedManager manager;
	private ArticleStatusEnum status;
	private Integer itemId;

	SetItemArticleStatusTask(FeedManager manager, ArticleStatusEnum status, Integer itemId)
	{
		this.manager = manager;
		this.status = status;
		this.itemId = itemId;
	}

	public final Object call() throws SQLException
	{
		Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao(); 
		String queryStr = "UPDATE FeedItem SET ArticleStatus = ? WHERE FeedItemId = ?";
		// The status binds by its enum toString name and must be non-null; the id binds via
		// String.valueOf.
		String[] args= { this.status.toString(), String.valueOf(this.itemId) };
		feedItemDao.updateRaw(queryStr, args);
		if (feedItemDao.getObjectCache() != null)
		{
			feedItemDao.getObjectCache().remove(FeedItem.class, this.itemId);
		}

		return null;
	}
}
