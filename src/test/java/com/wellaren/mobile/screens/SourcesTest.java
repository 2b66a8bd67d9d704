/*
 * Drives the source screens the way a user would. The manage list shows followed and suggested
 * sources with tick boxes, a long press opens a source's properties, and the add flow goes from
 * the method choice to the OPML or URL screen. Activities launched for a result are read back from
 * the Robolectric shadow and then started by hand with their intents. Each check reads the data
 * manager, and one test also waits for the update that imports an OPML's feeds.
 */
package com.wellaren.mobile.screens;

import static com.wellaren.mobile.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.goseven.de.technews.blog.R;
import com.wellaren.mobile.AppTestRunner;
import com.wellaren.mobile.LocalServer;
import com.wellaren.mobile.TestConfig;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.activity.ManageSourceActivity;
import com.wellaren.mobile.activity.ManageSourceChoiceActivity;
import com.wellaren.mobile.activity.ManageSourceOpmlActivity;
import com.wellaren.mobile.activity.ManageSourcePropertyActivity;
import com.wellaren.mobile.activity.ManageSourceUrlActivity;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Manage sources (followed / suggested, follow, unfollow, properties), add a source. */
@RunWith(AppTestRunner.class)
public class SourcesTest extends Screens {

	/**
	 * Two loopback links that are never served. The manage test uses them only as stored links and
	 * never fetches them.
	 */
	private static final String A = "http://127.0.0.1/a.xml", B = "http://127.0.0.1/b.xml";

	/**
	 * Reads a row's tick box, which shows whether that source is followed.
	 */
	private static boolean checked(View row) {
		return ((CheckBox) row.findViewById(R.id.manage_source_check)).isChecked();
	}

	/** Types the link into an add screen and presses OK. */
	private static Activity add(Class<? extends Activity> type, Intent intent, String link, int field, int ok) {
		// The caller picks the field and OK ids, so the same helper fills both the OPML screen and
		// the URL screen.
		Activity screen = start(type, intent);
		((EditText) screen.findViewById(field)).setText(link);
		screen.findViewById(ok).performClick();
		return screen;
	}

	@Test
	public void followedAndSuggestedFollowUnfollowAndProperties() throws Exception {
		// The config lists A and B as sources, and only A is stored below, so A counts as followed
		// and B as suggested.
		TestConfig.sourceUrls = new String[] { A, B };
		TestConfig.fill(app.config);
		item(feed("Source 1", A), "Old", null, null, false, null);
		ManageSourceActivity manage = start(ManageSourceActivity.class, new Intent(app, ManageSourceActivity.class));

		// Under the header: the followed source (ticked), then the suggested one (not ticked).
		ListView list = manage.getListView();
		// 3 rows: the header at position 0, then A at 1 and B at 2.
		assertEquals(3, list.getAdapter().getCount());
		// The rows are built with a null convertView. Clicking their tick boxes still acts on the
		// stored feeds.
		View followed = list.getAdapter().getView(1, null, list), suggested = list.getAdapter().getView(2, null, list);
		assertEquals("Source 1", text(followed, R.id.manage_source_text));
		assertEquals("Source 2", text(suggested, R.id.manage_source_text));
		assertTrue(checked(followed) && !checked(suggested));

		// Ticking follows the suggested source; unticking drops the followed one with its items.
		suggested.findViewById(R.id.manage_source_check).performClick();
		// The followed feed's title "Source 2" comes from the config's source list, not from a
		// fetch.
		assertEquals("Source 2", app.dataManager.getFeedByUrl(B).getTitle());
		followed.findViewById(R.id.manage_source_check).performClick();
		assertNull(app.dataManager.getFeedByUrl(A));
		// The item "Old" belonged to A, so after the untick no items are left at all.
		assertTrue(app.dataManager.getFeedItems().isEmpty());

		// A long press on a followed source opens its properties; on one not followed it does nothing.
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, followed, 1, 1));
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, suggested, 2, 2));
		IntentForResult edit = shadowOf(manage).getNextStartedActivityForResult();
		// 13 is the request code for the properties screen.
		assertEquals(13, edit.requestCode);
		Activity property = start(ManageSourcePropertyActivity.class, edit.intent);
		assertEquals("Source 2", text(property.getWindow().getDecorView(), R.id.manage_source_property_title));
		((EditText) property.findViewById(R.id.manage_source_property_title)).setText("  Tech  ");
		((CheckBox) property.findViewById(R.id.manage_source_property_auto_download_article)).setChecked(true);
		property.findViewById(R.id.manage_source_property_ok).performClick();
		assertTrue(property.isFinishing());
		Feed saved = app.dataManager.getFeedByUrl(B);
		// The title typed as "  Tech  " is stored trimmed as "Tech".
		assertEquals("Tech", saved.getTitle());
		// Ticking auto-download-article sets the feed's download-new-article flag.
		assertTrue(saved.getIsDownloadNewArticle());
	}

	/** An OPML link added from the main menu's Manage sources; the update on Back imports the feeds it lists. */
	@Test
	public void opmlAddedFromMainMenuIsImportedByTheUpdate() throws Exception {
		LocalServer server = new LocalServer();
		try {
			// startWithFeed serves and follows rss.xml, whose feed is stored as "Source 1" with 2
			// items.
			MainActivity main = startWithFeed(server);
			String rss = server.url("/rss.xml");
			String alpha = server.put("/alpha.xml", "application/rss+xml", LocalServer.resource("data/alpha.xml"));
			String atom = server.put("/atom.xml", "application/atom+xml", LocalServer.resource("feeds/atom.xml"));
			// The OPML nests Alpha and Atom under a Tech folder and lists rss.xml again. Alpha
			// carries both a title and a text attribute.
			String opml = server.put("/feeds.opml", "text/x-opml", "<opml version=\"1.0\"><body><outline text=\"Tech\">"
					+ "<outline title=\"Alpha\" text=\"A\" xmlUrl=\"{base}/alpha.xml\"/><outline text=\"Atom\" xmlUrl=\"{base}/atom.xml\"/>"
					+ "</outline><outline text=\"Again\" xmlUrl=\"{base}/rss.xml\"/></body></opml>");
			shadowOf(main).clickMenuItem(R.id.main_menu_manage_sources);
			// The menu click only records an intent for a result, so the manage screen is started
			// by hand from that intent.
			ManageSourceActivity manage = start(ManageSourceActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
			manage.findViewById(R.id.list_edit_button).performClick();
			// Handing back result 1 plays the choice screen returning OPML. That makes the manage
			// screen start the OPML add screen.
			shadowOf(manage).receiveResult(shadowOf(manage).getNextStartedActivityForResult().intent, 1, null);
			add(ManageSourceOpmlActivity.class, shadowOf(manage).getNextStartedActivityForResult().intent, opml,
					R.id.manage_source_opml_url, R.id.manage_source_opml_ok);
			// Back on the manage screen starts the update, and the update fetches the OPML.
			manage.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

			// The 3 feeds are rss, alpha and atom. The OPML link itself is replaced, as the next
			// asserts show.
			waitFor(() -> app.getUpdatingCount() == 0 && app.dataManager.getFeeds().size() == 3);
			assertEquals(1, app.dataManager.getFeedByUrl(atom).getTotalCount());
			assertNull(app.dataManager.getFeedByUrl(opml));
			// The repeated rss.xml entry neither duplicates the feed nor renames it: it is still
			// "Source 1" with 2 items.
			assertEquals("Source 1", app.dataManager.getFeedByUrl(rss).getTitle());
			assertEquals(2, app.dataManager.getFeedByUrl(rss).getTotalCount());
			// The title attribute wins over text: "Alpha", not "A". Atom has only text, so it
			// becomes "Atom".
			assertEquals("Alpha", app.dataManager.getFeedByUrl(alpha).getTitle());
			assertEquals(3, app.dataManager.getFeedByUrl(alpha).getTotalCount());
			assertEquals("Atom", app.dataManager.getFeedByUrl(atom).getTitle());
		} finally {
			server.stop();
		}
	}

	@Test
	public void addByChoiceOpmlAndUrlRefusingDuplicates() throws Exception {
		LocalServer server = new LocalServer();
		try {
			// This OPML is never fetched here: adding it only stores its link as a feed.
			String opml = server.put("/feeds.opml", "text/x-opml",
					"<opml version=\"1.0\"><body><outline type=\"rss\" xmlUrl=\"{base}/rss.xml\"/></body></opml>");
			ManageSourceActivity manage = start(ManageSourceActivity.class, new Intent(app, ManageSourceActivity.class));

			// The add bar opens the method choice; picking OPML (position 1) returns it as the result.
			manage.findViewById(R.id.list_edit_button).performClick();
			IntentForResult choose = shadowOf(manage).getNextStartedActivityForResult();
			// 8 is the request code for the method choice.
			assertEquals(8, choose.requestCode);
			ManageSourceChoiceActivity choice = start(ManageSourceChoiceActivity.class, choose.intent);
			ListView methods = choice.getListView();
			assertEquals(3, methods.getAdapter().getCount());
			assertEquals(choice.getString(R.string.opml), methods.getAdapter().getItem(1));
			methods.performItemClick(null, 1, 1);
			assertTrue(choice.isFinishing());
			// The result code is the position picked, so OPML returns 1.
			assertEquals(1, shadowOf(choice).getResultCode());

			// The choice's result is fed back by hand. Request 10 then marks the OPML screen.
			shadowOf(manage).receiveResult(choose.intent, 1, null);
			IntentForResult next = shadowOf(manage).getNextStartedActivityForResult();
			assertEquals(10, next.requestCode);
			Activity byOpml = add(ManageSourceOpmlActivity.class, next.intent, opml, R.id.manage_source_opml_url, R.id.manage_source_opml_ok);
			assertTrue(byOpml.isFinishing());
			assertEquals(1, shadowOf(byOpml).getResultCode());
			// Until an update runs, the added OPML link is stored as an ordinary feed.
			assertEquals(opml, app.dataManager.getFeeds().get(0).getLink());

			// The same link again is refused and the screen stays open.
			byOpml = add(ManageSourceOpmlActivity.class, next.intent, opml, R.id.manage_source_opml_url, R.id.manage_source_opml_ok);
			assertFalse(byOpml.isFinishing());
			// A duplicate link shows the feed_exist toast instead of finishing the screen.
			assertEquals(byOpml.getString(R.string.feed_exist), ShadowToast.getTextOfLatestToast());
			assertEquals(1, app.dataManager.getFeeds().size());

			// Position 0 (feed URL) opens the URL screen.
			shadowOf(manage).receiveResult(choose.intent, 0, null);
			next = shadowOf(manage).getNextStartedActivityForResult();
			// 9 is the request code for the URL screen.
			assertEquals(9, next.requestCode);
			Activity byUrl = add(ManageSourceUrlActivity.class, next.intent, server.url("/rss.xml"), R.id.manage_source_url_url,
					R.id.manage_source_url_ok);
			assertTrue(byUrl.isFinishing());
			// The rss URL is new, so it is added next to the OPML link, giving two feeds.
			assertEquals(2, app.dataManager.getFeeds().size());
		} finally {
			server.stop();
		}
	}
}
