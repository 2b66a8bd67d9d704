/*
 * Inserts each FileCache in list order through its DAO, stopping with an exception at the first
 * create that does not report exactly one row.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FileCache;
import com.j256.ormlite.dao.Dao;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

final class InsertFileCachesTask implements Callable
{

	private FeedManager manager;
	private List fileCaches;

	InsertFileCachesTask(FeedManager manager, List fileCaches)
	{
		this.manager = manager;
		this.fileCaches = fileCaches;
	}

	public final Object call() throws Exception
	{
		Dao fileCacheDao = manager.databaseHelper.getFileCacheDao();

		for (Iterator iterator = fileCaches.iterator(); iterator.hasNext();)
		{
			FileCache fileCache = (FileCache) iterator.next();
			// Nothing here undoes rows already created before the failing insert; an empty list
			// inserts nothing and returns null.
			if (fileCacheDao.create(fileCache) != 1)
				throw new Exception();
		}
		return null;
	}
}
