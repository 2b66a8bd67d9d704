/*
 * Drives the feed search screen end to end. Either a stub finder server or the local server
 * answers the search request through an HTTP proxy set in system properties, and the test reads
 * the result rows the screen builds. Each search replaces the list's adapter, so the helpers wait
 * for a new adapter rather than for rows. Ticking a row's check box stores the found feed in the
 * data manager, and unticking removes it. The proxy properties and both servers are torn down
 * after each test so they do not carry into later tests.
 */
package com.wellaren.mobile.outside;

import static com.wellaren.mobile.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.goseven.de.technews.blog.R;
import com.wellaren.mobile.AppStart;
import com.wellaren.mobile.AppTestRunner;
import com.wellaren.mobile.LocalServer;
import com.wellaren.mobile.activity.ManageSourceSearchActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.manager.KeyFragmentOne;
import com.wellaren.mobile.model.FeedSubscription;
import com.wellaren.mobile.stub.FeedFinderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Feeds searched online through the finder at www.google.com (a local proxy here), then subscribed. */
@RunWith(AppTestRunner.class)
public class FeedSearchTest {

	private ApplicationContext app;
	private LocalServer server;
	private FeedFinderServer finder;
	/**
	 * This is created anew for every test in open(), so each test starts from a fresh search
	 * screen with no adapter swapped in yet.
	 */
	private ManageSourceSearchActivity activity;

	@Before
	public void open() throws Exception {
		app = AppStart.app();
		server = new LocalServer();
		activity = Robolectric.buildActivity(ManageSourceSearchActivity.class,
				new Intent(app, ManageSourceSearchActivity.class)).setup().get();
	}

	@After
	public void close() {
		server.stop();
		if (finder != null)
			finder.stop();
		// Cleared so a client built by a later test does not pick up this proxy.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Sends the app's HTTP requests through the proxy at port (www.google.com stays unresolved). */
	private void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		// The client is rebuilt after the properties are set, so the app's client is created while
		// the proxy settings are present.
		app.httpClient = new KeyFragmentOne(app);
	}

	/** Types the query, taps Search and waits for the result list the task sets. */
	private ListAdapter search(String query) throws Exception {
		ListView list = activity.findViewById(R.id.list);
		// Captured before the click because the search sets a fresh adapter; comparing identity
		// with this one detects that results arrived, even when the new list is empty.
		ListAdapter before = list.getAdapter();
		((TextView) activity.findViewById(R.id.query)).setText(query);
		activity.findViewById(R.id.search_button).performClick();
		waitFor(() -> list.getAdapter() != before);
		// Re-checked after waiting, so a search that never completes fails here instead of
		// returning the old adapter.
		assertTrue(list.getAdapter() != before);
		return list.getAdapter();
	}

	private View row(ListAdapter results, int position) {
		// Builds the row view from the adapter with no recycled view, parented to the list.
		return results.getView(position, null, activity.findViewById(R.id.list));
	}

	private Feed feed(String link) {
		// Scans the stored feeds one by one and returns null when no feed has that link, which the
		// unsubscribe check below relies on.
		for (Feed feed : app.dataManager.getFeeds())
			if (link.equals(feed.getLink()))
				return feed;
		return null;
	}

	@Test
	public void searchFindsFeedsAndTickingOneSubscribes() throws Exception {
		finder = new FeedFinderServer();
		// The port returned by start becomes the proxy port, so the app's search requests reach
		// the stub.
		proxy(finder.start(0));
		String feedUrl = server.put("/rss.xml", "application/rss+xml", LocalServer.resource("feeds/rss.xml"));
		// The head of this page links the RSS file as an alternate; searching the page URL must
		// resolve to that feed's URL, title and description.
		String page = server.put("/index.html", "text/html", "<html><head><title>Home</title>"
				+ "<link rel=\"alternate\" type=\"application/rss+xml\" href=\"/rss.xml\"></head><body/></html>");

		// The query has spaces around it, and the page URL must still find the feed.
		ListAdapter results = search("  " + page + " ");
		assertEquals(1, results.getCount());
		View view = row(results, 0);
		assertEquals("Local News", ((TextView) view.findViewById(R.id.title)).getText().toString());
		assertEquals(feedUrl, ((TextView) view.findViewById(R.id.link)).getText().toString());
		assertEquals("News served on this machine", ((TextView) view.findViewById(R.id.desc)).getText().toString());

		results = search(feedUrl);
		assertEquals(1, results.getCount());
		// Searching the feed URL itself yields one subscription whose link is that same URL.
		assertEquals(feedUrl, ((FeedSubscription) results.getItem(0)).link);
		view = row(results, 0);
		// Ticking subscribes at once: the feed is stored under its URL, with the title read from
		// the feed.
		view.findViewById(R.id.check).performClick();
		Feed feed = feed(feedUrl);
		assertEquals("Local News", feed.getTitle());

		// Unticking unsubscribes again.
		view.findViewById(R.id.check).performClick();
		assertNull(feed(feedUrl));

		// An empty query is still sent and finds nothing: an empty list.
		assertEquals(0, search("   ").getCount());
	}

	@Test
	public void resultsAreReadFromTheFinderJson() throws Exception {
		// The local server stands as the proxy and answers the finder's path itself.
		server.put(FeedFinderServer.PATH, "application/json", "{\"items\":["
				+ "{\"title\":\"Alpha\",\"feed\":[{\"href\":\"http://alpha/rss\"}],\"content\":{\"content\":\"A\"}},"
				+ "{\"title\":\"No link\",\"feed\":[],\"content\":{\"content\":\"B\"}},"
				+ "{\"title\":\"No content\",\"feed\":[{\"href\":\"http://c/rss\"}]},"
				+ "{\"title\":\"Not read\",\"feed\":[{\"href\":\"http://d/rss\"}],\"content\":{\"content\":\"D\"}}]}");
		proxy(Integer.parseInt(server.url("").replaceAll(".*:", "")));

		ListAdapter results = search("news");
		// A missing field ends the loop: the items read before it are kept.
		assertEquals(2, results.getCount());
		FeedSubscription alpha = (FeedSubscription) results.getItem(0);
		assertEquals("Alpha", alpha.title);
		assertEquals("http://alpha/rss", alpha.link);
		assertEquals("A", alpha.description);
		FeedSubscription noLink = (FeedSubscription) results.getItem(1);
		assertEquals("No link", noLink.title);
		// The empty feed array of the second item leaves link null, but the item is still kept.
		assertNull(noLink.link);
		assertEquals("B", noLink.description);

		// Ticking a result without a feed link adds no feed.
		int feeds = app.dataManager.getFeeds().size();
		// Position 1 is the result that has no link.
		row(results, 1).findViewById(R.id.check).performClick();
		assertEquals(feeds, app.dataManager.getFeeds().size());

		// A failed request (nothing served) gives an empty list.
		server.stop();
		// Replaced so that close() stops a running server rather than the one already stopped
		// here.
		server = new LocalServer();
		assertEquals(0, search("news").getCount());
	}
}
