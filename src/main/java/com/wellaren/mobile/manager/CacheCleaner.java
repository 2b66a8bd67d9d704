/*
 * Removes expired data through the data manager, then deletes cached files that nothing
 * references. Image, scaled image and thumbnail files go when no FileCache row lists their name,
 * and enclosure files go when no feed item carries their MD5 key. Any exception aborts the
 * remaining steps and is only logged.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FileCache;
import com.wellaren.mobile.util.ErrorLogger;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class CacheCleaner {
	private ApplicationContext app;
	
	public CacheCleaner(ApplicationContext app) {
		this.app = app;
	}
	
	public final void cleanup() {
		try {
			// remove expired entries
			app.dataManager.removeExpired();
			
			// remove unused cache: files
			List<FileCache> caches = app.dataManager.getFileCaches();
			// Used as a set of names: only the keys matter, and every value is null.
			HashMap<String, Object> activeFiles = new HashMap<String, Object>();
			for (FileCache cache : caches) {
				activeFiles.put(cache.getFileCacheName(), null);
			}
			app.imageCache.deleteStaleFiles(activeFiles);
			app.scaledImageCache.deleteStaleFiles(activeFiles);
			app.thumbnailCache.deleteStaleFiles(activeFiles);

			// Stored before the enclosure cleanup, so a failure there still counts as a completed
			// clear.
			app.preferences.setLastClearCacheTime(new Date().getTime());
			
			//// remove unused cache: enclosures
			List<FeedItem> feedItems = app.dataManager.getFeedItems();
			HashMap<String, Object> activeEnclosures = new HashMap<String, Object>();
			for (FeedItem feedItem : feedItems) {
				activeEnclosures.put(feedItem.getEnclosureLinkMD5(), null);
			}
			app.enclosureCache.deleteStaleFiles(activeEnclosures);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
