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

	InsertFileCachesTask(FeedManager paramFeedManager, List paramList)
	{
		super();
		this.manager = paramFeedManager;
		this.fileCaches = paramList;
	}

	public final Object call() throws Exception
	{
		Dao fileCacheDao;
		Iterator localIterator;
		fileCacheDao = manager.databaseHelper.getFileCacheDao();

		for (localIterator = fileCaches.iterator(); localIterator.hasNext();)
		{
			FileCache fileCache = (FileCache) localIterator.next();
			// create returns the number of rows inserted. Anything but 1 aborts, and entries
			// before it stay inserted.
			if (fileCacheDao.create(fileCache) != 1)
				throw new Exception();
		}
		return null;
	}
}
