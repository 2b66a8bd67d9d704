/*
 * Sets ArticleStatus on every item of one feed except those already DownloadCompleted, then clears
 * the whole FeedItem object cache, since any number of rows may have changed.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

final class SetFeedArticleStatusTask implements Callable
{
	private FeedManager manager;
	private ArticleStatusEnum status;
	private int feedId;

	SetFeedArticleStatusTask(FeedManager manager, ArticleStatusEnum status, int feedId)
	{
		this.manager = manager;
		this.status = status;
		this.feedId = feedId;
	}

	public final Object call() throws SQLException
	{
		Dao feedItemDao = this.manager.databaseHelper.getFeedItemDao();
		// The <> guard keeps finished downloads marked complete; items of the feed in any other
		// status take the new one.
		String queryStr = "UPDATE FeedItem SET ArticleStatus = ? WHERE FeedId = ? AND ArticleStatus <> ?";
		String[] args =  { this.status.toString(), String.valueOf(this.feedId), FeedItem.ArticleStatusEnum.DownloadCompleted.toString() };
		feedItemDao.updateRaw(queryStr, args);
		feedItemDao.clearObjectCache();
		return null;
	}
}
