/*
 * Stores the downloaded article text for one item and sets its ArticleStatus to DownloadCompleted
 * in a single parameterised update, then evicts that item from the DAO's object cache.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SaveArticleTask implements Callable
{
	private FeedManager manager;
	private String article;
	private FeedItem item;

	SaveArticleTask(FeedManager manager, String article, FeedItem item)
	{
		this.manager = manager;
		this.article = article;
		this.item = item;
	}

	public final Object call() throws SQLException
	{
		Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao();
		String queryStr = "UPDATE FeedItem SET Article = ?, ArticleStatus = ? WHERE FeedItemId = ?";
		// Every value binds as a string: the status by its enum name and the id via
		// String.valueOf, so id 42 binds as "42".
		String[] args =  { this.article, FeedItem.ArticleStatusEnum.DownloadCompleted.toString(), String.valueOf(this.item.getFeedItemId()) };
		feedItemDao.updateRaw(queryStr, args);
		// getObjectCache is null when the DAO keeps no cache, hence the check before eviction.
		if (feedItemDao.getObjectCache() != null)
		{
			int feedItemId = this.item.getFeedItemId();
			feedItemDao.getObjectCache().remove(FeedItem.class, feedItemId);
		}

		return null;
	}
}
