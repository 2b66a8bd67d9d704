/*
 * Builds the fixed list of the four virtual feeds with localized titles. Each call returns a new
 * list of new Feed objects, so callers may change it.
 */
package com.wellaren.mobile.manager;

import com.goseven.de.technews.blog.R;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in views shown on top of the feed list: Latest (-1), Unread (-2), Star (-3) and
 * Podcast (-4). They are not stored, and their counts stay 0, because the list title sums the
 * counts of every row.
 */
public class VirtualFeedManager {
	/**
	 * Used only for getString, to turn the title resource ids into text in the current locale.
	 */
	private ApplicationContext appContext;

	public VirtualFeedManager(ApplicationContext appContext) {
		this.appContext = appContext;
	}

	public List<Feed> getFeeds() {
		List<Feed> feeds = new ArrayList<Feed>();
		feeds.add(newFeed(-1, R.string.tab_latest));
		feeds.add(newFeed(-2, R.string.tab_unread));
		feeds.add(newFeed(-3, R.string.tab_star));
		feeds.add(newFeed(-4, R.string.tab_podcast));
		return feeds;
	}

	private Feed newFeed(int feedId, int titleId) {
		Feed feed = new Feed();
		feed.setFeedId(feedId);
		feed.setTitle(appContext.getString(titleId));
		return feed;
	}
}
