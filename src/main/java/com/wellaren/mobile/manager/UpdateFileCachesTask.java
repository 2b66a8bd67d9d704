/*
 * Saves each FileCache object in the list back to its row with the DAO's update, in list order.
 * The row count each update returns is not checked, and an empty list updates nothing.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FileCache;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

final class UpdateFileCachesTask implements Callable
{
	private FeedManager manager; 
	private List fileCaches; 

	UpdateFileCachesTask(FeedManager manager, List fileCaches)
	{
		this.manager = manager;
		this.fileCaches = fileCaches;
	}

	public final Object call() throws SQLException
	{
		Dao fileCacheDao = this.manager.databaseHelper.getFileCacheDao();
		Iterator iterator = this.fileCaches.iterator();
		while (iterator.hasNext())
		{
			FileCache fileCache = (FileCache) iterator.next();
			fileCacheDao.update(fileCache);
		}

		return null;
	}
}
