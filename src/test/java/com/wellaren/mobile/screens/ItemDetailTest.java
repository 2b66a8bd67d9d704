/*
 * Exercises the item detail screen, which shows the app's current item list as pages in a view
 * flow, with a gallery strip of the same items. Tests either open it from the list screen of a
 * served feed, or set app.feedItems and app.feedMap by hand as the list screen would and pass the
 * item id in the intent. From there they check the position shown in the title bar, the article
 * toggle, the browser, share and enclosure intents, and the playlist button. They also check that
 * inline images are drawn from the image cache.
 */
package com.wellaren.mobile.screens;

import static com.wellaren.mobile.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.goseven.de.technews.blog.R;
import com.wellaren.mobile.AppTestRunner;
import com.wellaren.mobile.LocalServer;
import com.wellaren.mobile.activity.FeedItemDetailActivity;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.util.HashUtils;
import com.wellaren.mobile.view.viewflow.ViewFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Item detail (inline images too), browser / share / enclosure intents, add/remove from detail. */
@RunWith(AppTestRunner.class)
public class ItemDetailTest extends Screens {

	private static View page(Activity detail) {
		// Returns the page now selected in the view flow, where the current item's title and text
		// are shown.
		return ((ViewFlow) detail.findViewById(R.id.viewflow)).getSelectedView();
	}

	private static Intent menu(Activity detail, int id) {
		// Clicks the menu item and returns the next intent the screen started, or null when the
		// click started none.
		shadowOf(detail).clickMenuItem(id);
		return shadowOf(detail).getNextStartedActivity();
	}

	@Test
	public void openFromListGalleryAndTitleTap() throws Exception {
		LocalServer server = new LocalServer();
		try {
			Activity list = startWithFeed(server).getCurrentActivity();
			ListView rows = (ListView) list.findViewById(R.id.feeditem_list);
			// Clicking row 0 starts the detail screen; its intent is replayed into a Robolectric
			// activity on the next line.
			rows.performItemClick(null, 0, 0);
			Activity detail = start(FeedItemDetailActivity.class, shadowOf(list).getNextStartedActivity());
			FeedItem first = (FeedItem) rows.getAdapter().getItem(0);
			assertEquals(first.getTitle(), text(page(detail), R.id.feeditem_detail_title));
			// The bar shows "(1/2)" with the first item open and "(0/2)" once the other item has
			// been opened as well.
			assertTrue(text(detail.getWindow().getDecorView(), R.id.title_text).endsWith(" (1/2)"));

			// A tap on the other thumbnail of the gallery strip shows that item (read now too).
			int index = app.feedItems.get(0).getFeedItemId().equals(first.getFeedItemId()) ? 1 : 0;
			FeedItem other = app.feedItems.get(index);
			((Gallery) detail.findViewById(R.id.feeditem_detail_gallery)).performItemClick(null, index, index);
			assertEquals(other.getTitle(), text(page(detail), R.id.feeditem_detail_title));
			assertTrue(text(detail.getWindow().getDecorView(), R.id.title_text).endsWith(" (0/2)"));

			// A tap on the title opens the item's page in the browser.
			page(detail).findViewById(R.id.feeditem_detail_title).performClick();
			Intent browse = shadowOf(detail).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browse.getAction());
			assertEquals(other.getLink(), browse.getDataString());
		} finally {
			server.stop();
		}
	}

	@Test
	public void articleToggleIntentsAndPlaylistButton() throws Exception {
		Feed feed = feed("Casts", "http://127.0.0.1/casts.xml");
		// Item X has enclosure x.mp3, no download status and is not queued, so it has no place in
		// the queue.
		FeedItem x = item(feed, "X", "x.mp3", EnclosureStatusEnum.None, false, null);
		// Saving a downloaded article makes the detail show that article in place of the feed's
		// own description.
		app.dataManager.saveArticle(x, "<p>Full article of X</p>");
		// As the list screen leaves them: its items and the feed map.
		app.feedItems = app.dataManager.getLatestFeedItems();
		// Copied into a HashMap because Map.of returns an immutable map.
		app.feedMap = new HashMap<Integer, Feed>(Map.of(feed.getFeedId(), feed));
		Activity detail = start(FeedItemDetailActivity.class,
				new Intent(app, FeedItemDetailActivity.class).putExtra("feeditemid", x.getFeedItemId()));

		// A downloaded article shows first; the title bar button switches to the feed text and back.
		assertEquals("Full article of X", text(page(detail), R.id.feeditem_detail_description_txt));
		View toggle = detail.findViewById(R.id.title_button_article);
		toggle.performClick();
		assertEquals("About X", text(page(detail), R.id.feeditem_detail_description_txt));
		toggle.performClick();
		assertEquals("Full article of X", text(page(detail), R.id.feeditem_detail_description_txt));

		Intent browse = menu(detail, R.id.feeditem_detail_option_menu_open);
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://127.0.0.1/X", browse.getDataString());
		// Sharing opens a chooser; the actual send intent travels in the chooser's EXTRA_INTENT.
		Intent share = menu(detail, R.id.feeditem_detail_option_menu_sharearticle).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/html", share.getType());
		assertEquals("X", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// Sharing the article sends the feed description "About X" even while the downloaded
		// article is on screen; trim removes the whitespace around the HTML text.
		assertEquals("About X", share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
		share = menu(detail, R.id.feeditem_detail_option_menu_sharelink).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertEquals("http://127.0.0.1/X", share.getStringExtra(Intent.EXTRA_TEXT));

		// The enclosure line opens the enclosure in another app.
		page(detail).findViewById(R.id.feeditem_detail_podcasttext).performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals("http://127.0.0.1/x.mp3", play.getDataString());
		assertEquals("audio/mpeg", play.getType());

		// The podcast button adds the item to the playlist (download scheduled) and removes it again.
		View add = page(detail).findViewById(R.id.feeditem_detail_podcast_add);
		add.performClick();
		// Adding completes asynchronously, so the test waits for the playlist to hold the item; a
		// second tap on the same button removes it again.
		waitFor(() -> app.dataManager.getPlayListItems().size() == 1);
		assertEquals(EnclosureStatusEnum.DownloadPending, app.dataManager.getFeedItem(x.getFeedItemId()).getEnclosureStatus());
		add.performClick();
		waitFor(() -> app.dataManager.getPlayListItems().isEmpty());

		// Without a link the menu says so and opens nothing.
		app.feedItems.get(0).setLink(null);
		assertNull(menu(detail, R.id.feeditem_detail_option_menu_open));
		assertEquals(detail.getString(R.string.link_unavailable), ShadowToast.getTextOfLatestToast());
	}

	/** Inline images of the shown text come from the image cache; one not downloaded takes no room. */
	@Test
	public void inlineImagesFromTheCache() throws Exception {
		Feed feed = feed("Pics", "http://127.0.0.1/pics.xml");
		FeedItem item = item(feed, "P", null, null, false, null);
		String cached = "http://127.0.0.1/cached.png";
		app.dataManager.saveArticle(item, "<p>A<img src=\"" + cached + "\"/>B<img src=\"http://127.0.0.1/missing.png\"/></p>");
		// The cache key is the MD5 of the image URL, so this entry answers only the first img tag.
		app.imageCache.saveStream(app.getResources().openRawResource(R.drawable.rss_yellow), HashUtils.md5(cached));
		app.feedItems = app.dataManager.getLatestFeedItems();
		app.feedMap = new HashMap<Integer, Feed>(Map.of(feed.getFeedId(), feed));
		Activity detail = start(FeedItemDetailActivity.class,
				new Intent(app, FeedItemDetailActivity.class).putExtra("feeditemid", item.getFeedItemId()));

		Spanned text = (Spanned) ((TextView) page(detail).findViewById(R.id.feeditem_detail_description_txt)).getText();
		ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(2, images.length);
		// The cached drawable has a visible width of at least 48 pixels, while the missing image
		// gets empty bounds and takes no room.
		assertTrue(images[0].getDrawable().getBounds().width() >= 48);
		assertEquals(0, images[1].getDrawable().getBounds().width());
	}
}
