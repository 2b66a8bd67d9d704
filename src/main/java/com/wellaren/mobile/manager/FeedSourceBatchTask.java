/*
 * Reconciles a list of SortableEntry sources with the stored feeds in one pass, matching them by
 * exact link. A stored feed takes the entry's sortKey as its title only when its own title is
 * blank. An entry that matches no feed creates a new one only when its isDeleted flag is true.
 */
package com.wellaren.mobile.manager;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.net.SortableEntry;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

final class FeedSourceBatchTask implements Callable {

	private FeedManager feedManager;
	private List sourceEntries;

	FeedSourceBatchTask(FeedManager feedManager, List sourceEntries) {
		this.feedManager = feedManager;
		this.sourceEntries = sourceEntries;
	}

	@Override
	public Object call() throws SQLException {
		// Get Feed Dao
		Dao<Feed, String> feedDao = feedManager.databaseHelper.getFeedDao();

		// Get current feed list
		List<Feed> feedList = feedDao.queryForAll();

		// Update respective feed
		for (Iterator iter = sourceEntries.iterator(); iter.hasNext();) {

			SortableEntry sourceEntry = (SortableEntry) iter.next();
			boolean isFeedExists = false;

			for (Feed feed : feedList) {
				if (feed.getLink().equals(sourceEntry.link)) {
					isFeedExists = true;
					boolean isSave = false;

					// Non-blank titles are never overwritten. A title of "" with sortKey "Tech"
					// becomes "Tech", a title of "Old" with sortKey "New" stays "Old", and a blank
					// sortKey leaves the title unchanged.
					if (feed.getTitle() == null || feed.getTitle().trim().length() == 0) {
						if (feed.getTitle() == null || !feed.getTitle().equals(sourceEntry.sortKey)) {
							if (sourceEntry.sortKey != null && sourceEntry.sortKey.trim().length() > 0) {
								feed.setTitle(sourceEntry.sortKey);
								isSave = true;
							}
						}
					}
					if (isSave) {
						feedDao.update(feed);
					}

					break;
				}
			}
			// An entry with isDeleted false that matches no feed is skipped; this task never
			// removes feeds.
			if (!isFeedExists && sourceEntry.isDeleted) {
				Feed feed = new Feed();
				feed.setTitle(sourceEntry.sortKey);
				feed.setLink(sourceEntry.link);
				feed.setIsDownloadNewArticle(sourceEntry.isStar);
				feed.setIsDownloadNewEnclosure(sourceEntry.isRead);
				feed.setCacheGuid(UUID.randomUUID().toString());

				feedDao.create(feed);
			}
		}

		return null;
	}

}
