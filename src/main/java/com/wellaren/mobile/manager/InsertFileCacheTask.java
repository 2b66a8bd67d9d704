/*
 * Inserts one FileCache row through its DAO and throws unless create reports exactly one row, so
 * the caller sees a failed insert as an exception.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.FileCache;
import com.j256.ormlite.dao.Dao;

import java.util.concurrent.Callable;

final class InsertFileCacheTask implements Callable
{
	private FeedManager manager;
	private FileCache cache;

	InsertFileCacheTask(FeedManager manager, FileCache fileCache)
	{
		this.manager = manager;
		this.cache = fileCache;
	}

	public final Object call() throws Exception
	{
		Dao fileCacheDao =  this.manager.databaseHelper.getFileCacheDao();
		
		if (fileCacheDao.create(cache) != 1) 
		{
			throw new Exception();
		}

		return null;
	}
}
