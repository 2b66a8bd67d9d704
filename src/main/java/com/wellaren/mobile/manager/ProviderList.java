/*
 * Builds the source providers the app offers from the config's provider codes, pairing each code
 * with a localized display name at construction. It also merges followed feeds with the config's
 * source entries into one sorted subscription list.
 */
package com.wellaren.mobile.manager;

import android.content.Context;

import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.net.SortableEntry;
import com.goseven.de.technews.blog.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProviderList {
	private ApplicationContext app;
	public static String SEARCH_PROVIDER = "SEARCH";
	public static String URL_PROVIDER = "URL";
	public static String GOOGLE_READER_PROVIDER = "GOOGLE_READER";
	public static String OPML_PROVIDER = "OPML";
	private static String BROWSE_PROVIDER = "BROWSE";

	private List providerCodes;
	private List providerNames;

	@SuppressWarnings("unchecked")  
	public ProviderList(Context context) {
		app = (ApplicationContext) context.getApplicationContext();
		this.providerNames = new ArrayList();
		loadProviders();
	}

	@SuppressWarnings("unchecked")
	private void loadProviders() {
		// Names are added in the same order as the codes, so index i of getProviderNames matches
		// getProviderCode(i).
		providerCodes = app.config.getSourceProviders();

		if (providerCodes != null) {
			for (String code : (List<String>)providerCodes) {
				String name = null;
				if (code.equals(SEARCH_PROVIDER)) {
					name = app.getString(R.string.search);
				} else if (code.equals(URL_PROVIDER)) {
					name = app.getString(R.string.feed_url);
				} else if (code.equals(GOOGLE_READER_PROVIDER)) {
					name = app.getString(R.string.google_reader);
				} else if (code.equals(OPML_PROVIDER)) {
					name = app.getString(R.string.opml);
				} else{
					// An unknown code fails the constructor, so the config may list only the four
					// codes checked here.
					throw new RuntimeException("Invalid provider code: " + code);
				}
				
				if (name != null) {
					providerNames.add(name);
				}		
			}
		}
	}

	public final String getProviderCode(int index) {
		// Out-of-range indexes, including -1, yield null rather than an exception.
		if (index >= 0 && index < providerCodes.size()) { 
			return (String) providerCodes.get(index);
		}
		return null;
	}

	public final List getProviderNames() {
		return providerNames;
	}

	public final List getSubscriptions() {
		List subscriptions = new ArrayList();

		List<Feed> followingFeeds = app.dataManager.getFeeds();

		// add all followed feeds
		for (Feed feed : followingFeeds)
		{
			SortableEntry sortableEntry = new SortableEntry();
			// sortKey is the title the list shows and FeedSourceSaveTask stores.
			sortableEntry.sortKey = feed.getTitle();
			// Followed feeds get isDeleted true and config sources not yet followed get false, so
			// both kinds can share one list.
			sortableEntry.isDeleted = true;
			sortableEntry.link = feed.getLink();
			subscriptions.add(sortableEntry);
		}

		// check subscriptions that are not followed
		List<SortableEntry> subs = app.config.getSources();
		for (SortableEntry sub : subs) 
		{
			boolean isFollowed = false;
			for (Feed feed : followingFeeds)
			{
				// Matching is by exact link string; a source whose link equals a followed feed's
				// link is left out, which avoids a duplicate row.
				if (sub.link.equals(feed.getLink())) {
					isFollowed = true;
					break;
				}
			}
			if (!isFollowed)
			{
				sub.isDeleted = false;
				subscriptions.add(sub);
			}
		}

		// Sorted by SortableEntry's own ordering, with both kinds mixed together.
		Collections.sort(subscriptions);

		return subscriptions;
	}
}
