/*
 * Checks how the update turns served feed documents into stored feeds and items, running one
 * feed's update at a time. The first test compares RSS and Atom fixtures field by field. The
 * second serves a feed again after one item was deleted and one added. The third serves the same
 * title under a declared charset, a charset chosen on the feed, and no declaration at all.
 */
package com.wellaren.mobile.update;

import static com.wellaren.mobile.AppStart.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellaren.mobile.AppTestRunner;
import com.wellaren.mobile.LocalServer;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The update's rules: RSS and Atom branches, new items by key, the charset of each feed. */
@RunWith(AppTestRunner.class)
public class FeedRulesTest extends UpdateTestBase {

	/**
	 * Runs and idles one feed's update, then returns a fresh read from the database, because the
	 * caller still holds the object from before the update.
	 */
	static Feed update(Feed feed) {
		app().updateManager.updateFeed(feed.getFeedId());
		idle();
		return feed(feed);
	}

	static FeedItem full(FeedItem item) {
		app().dataManager.loadFeedItemDescription(item);
		return item;
	}

	@Test
	public void rssAndAtomFieldsComeFromTheirFallbacks() throws Exception {
		Feed rss = addFeed(server.put("/rss.xml", "text/xml", LocalServer.resource("update/branches-rss.xml")));
		Feed atom = addFeed(server.put("/atom.xml", "text/xml", LocalServer.resource("update/branches-atom.xml")));
		// before and after bracket the RSS update. An item without a date must get a time inside
		// that window; the bound below before allows one second of slack.
		long before = System.currentTimeMillis();
		rss = update(rss);
		long after = System.currentTimeMillis();
		atom = update(atom);

		assertEquals("RSS branches", rss.getTitle());
		assertEquals(date("2026-12-17T07:00:00Z"), rss.getPubDate());
		// Items come newest first; index 1 is the item without a guid and index 0 the undated one.
		FeedItem noGuid = full(items(rss).get(1)), undated = items(rss).get(0);
		// Without a guid, the key falls back to the item's link.
		assertEquals(server.url("/a"), noGuid.getKey());
		assertEquals("Carl", noGuid.getAuthor());
		assertEquals(date("2026-12-10T06:30:00Z"), noGuid.getPubDate());
		assertEquals("<p>Full <b>text</b></p>", noGuid.getDescription());
		assertEquals("Full text", noGuid.getSnippet());
		assertEquals(server.url("/thumb.jpg"), noGuid.getThumbnail());
		assertEquals(0, noGuid.getEnclosureLength().intValue());
		// 3723000 ms is 1 hour, 2 minutes and 3 seconds, so the duration is stored in
		// milliseconds.
		assertEquals(3723000, noGuid.getEnclosureDuration().intValue());
		assertEquals("u-1", undated.getKey());
		assertTrue(undated.getPubDate().getTime() >= before - 1000 && undated.getPubDate().getTime() <= after);

		assertEquals("Atom", atom.getFeedType());
		assertEquals(server.url("/home"), atom.getWebLink());
		assertEquals(server.url("/icon.png"), atom.getFavIcon());
		FeedItem entry = full(items(atom).get(0));
		assertEquals(server.url("/cast"), entry.getKey());
		assertEquals(server.url("/cast"), entry.getLink());
		assertEquals(server.url("/cast.mp3"), entry.getEnclosureLink());
		assertEquals(2048, entry.getEnclosureLength().intValue());
		assertEquals(date("2026-12-01T10:00:00Z"), entry.getPubDate());
		// With a single entry, the feed's date equals that entry's date.
		assertEquals(entry.getPubDate(), atom.getPubDate());
		assertTrue(entry.getDescription().startsWith("<p>Hello <img src=\"" + server.url("/pic.png")));
		assertEquals(server.url("/pic.png"), entry.getThumbnail());
	}

	@Test
	public void onlyUnknownKeysAreAddedAndDeletedItemsStayDeleted() throws Exception {
		String body = LocalServer.resource("feeds/rss.xml");
		Feed feed = addFeed(server.put("/rss.xml", "application/rss+xml", body));
		update(feed);
		app().dataManager.deleteItem(items(feed).get(1));
		// The feed now serves story-3 as well, and it still serves story-1, which was deleted just
		// above.
		server.put("/rss.xml", "application/rss+xml", body.replace("</channel>", UpdateJobsTest.THIRD + "</channel>"));

		feed = update(feed);

		// The deleted first story does not come back. Its key is still known, as hasFeedItem
		// shows, yet it is neither listed nor counted in the total of 2.
		assertEquals(Arrays.asList("Third story", "Second story"), titles(items(feed)));
		assertEquals(2, feed.getTotalCount());
		assertTrue(app().dataManager.hasFeedItem(feed.getFeedId(), "story-1"));
	}

	@Test
	public void charsetIsTheFeedsOwnElseTheDeclarationElseDetected() throws Exception {
		String title = "Grüße aus Köln: die Bäckerei öffnet über die Feiertage";
		String declared = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><rss version=\"2.0\"><channel><title>Enc</title>"
				+ "<item><guid>g</guid><title>" + title + "</title></item></channel></rss>";
		// LocalServer sends UTF-8 bytes; the declaration says otherwise.
		Feed byDeclaration = addFeed(server.put("/declared.xml", "text/xml", declared));
		Feed chosen = addFeed(server.put("/chosen.xml", "text/xml", declared));
		// A charset chosen on the feed and saved before its update wins over the document's
		// ISO-8859-1 declaration, so the UTF-8 bytes decode correctly.
		chosen.setEncoding("UTF-8");
		app().dataManager.updateFeed(chosen);
		BytesServer latin = new BytesServer();
		try {
			// The declaration is cut off and the body encoded as ISO-8859-1, so only detection
			// from the bytes can read the title right.
			Feed detected = addFeed(latin.put("/plain.xml", "text/xml",
					declared.substring(declared.indexOf("?>") + 2).getBytes(StandardCharsets.ISO_8859_1)));
			update(byDeclaration);
			update(chosen);
			update(detected);

			// Decoding UTF-8 bytes as Latin-1 turns each two-byte umlaut into two characters; the
			// expected string is built the same way.
			assertEquals(new String(title.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1),
					items(byDeclaration).get(0).getTitle());
			assertEquals(title, items(chosen).get(0).getTitle());
			assertEquals(title, items(detected).get(0).getTitle());
		} finally {
			latin.server.stop(0);
		}
	}
}
