/*
 * Drives downloads end to end against local HTTP servers. Rows are marked for article or podcast
 * download through their long-press menu, a Refresh all runs the queued jobs, and then the stored
 * item state and cache files are checked. A second test feeds a picture through a list row's
 * thumbnail view and the app's image loader. It checks the three image caches, a recycled view
 * that gets a cached picture while an older load is in flight, and a body cut short. Both tests
 * rely on UpdateTestBase's firstRun and idle to bound every wait on the update.
 */
package com.wellaren.mobile.update;

import static com.wellaren.mobile.AppStart.app;
import static com.wellaren.mobile.AppStart.bitmap;
import static com.wellaren.mobile.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ImageView;
import android.widget.ListView;

import com.goseven.de.technews.blog.R;
import com.wellaren.mobile.AppTestRunner;
import com.wellaren.mobile.LocalServer;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.base.activity.BaseFeedItemActivity;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.ArticleStatusEnum;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;
import com.wellaren.mobile.manager.ImageCache;
import com.wellaren.mobile.util.HashUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Article and podcast downloads queued from the list and run in the update; thumbnails. */
@RunWith(AppTestRunner.class)
public class DownloadJobsTest extends UpdateTestBase {

	/** Long-press menu entry id on the list row of the item at index. */
	static void longPressMenu(BaseFeedItemActivity screen, int id, int index) {
		ListView list = (ListView) screen.findViewById(R.id.feeditem_list);
		// ListView positions include header rows, so the item index is shifted by the header
		// count: item 1 with one header becomes position 2.
		AdapterContextMenuInfo info = new AdapterContextMenuInfo(list, list.getHeaderViewsCount() + index, 0);
		// The menu item is subclassed so getMenuInfo hands back the built info, the way a long
		// press attaches it to the selected entry.
		screen.onContextItemSelected(new RoboMenuItem(id) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		// Lets whatever the menu action posted to the main looper run before the caller asserts.
		idle();
	}

	/**
	 * Reads only the size of the stored file. With inJustDecodeBounds set, decodeFile fills
	 * outWidth and outHeight and allocates no pixels. The file name is the MD5 of the URL, the
	 * same key the cache checks below pass to fileExists.
	 */
	static BitmapFactory.Options bounds(ImageCache cache, String url) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(cache.getFilePath(HashUtils.md5(url)), options);
		return options;
	}

	@Test
	public void queuedArticleAndPodcastAreDownloadedByTheNextUpdate() throws Exception {
		String rss = server.put("/rss.xml", "application/rss+xml", LocalServer.resource("feeds/rss.xml"));
		server.put("/first", "text/html; charset=UTF-8", "<html><body><p>The whole first story</p></body></html>");
		server.put("/episode.mp3", "audio/mpeg", "0123456789");
		MainActivity main = firstRun(rss).get();
		BaseFeedItemActivity latest = (BaseFeedItemActivity) main.getCurrentActivity();
		List<FeedItem> rows = app().feedItems;
		// Rows are newest first, so index 0 is the second story and index 1 the first.
		int second = rows.get(0).getFeedItemId(), first = rows.get(1).getFeedItemId();

		// Order matters here. The first story's article is queued, then the second story's
		// podcast, each with its hint toast. Then the second story's article is queued and
		// unqueued at once, so its article status ends at None while its podcast stays pending.
		longPressMenu(latest, R.id.feeditem_context_menu_download_article, 1);
		assertEquals(app().getString(R.string.download_article_hint), ShadowToast.getTextOfLatestToast());
		longPressMenu(latest, R.id.feeditem_context_menu_download_podcast, 0);
		assertEquals(app().getString(R.string.download_podcast_hint), ShadowToast.getTextOfLatestToast());
		longPressMenu(latest, R.id.feeditem_context_menu_download_article, 0);
		longPressMenu(latest, R.id.feeditem_context_menu_undownload_article, 0);
		assertEquals(ArticleStatusEnum.DownloadPending, app().dataManager.getFeedItem(first).getArticleStatus());
		assertEquals(ArticleStatusEnum.None, app().dataManager.getFeedItem(second).getArticleStatus());
		assertEquals(EnclosureStatusEnum.DownloadPending, app().dataManager.getFeedItem(second).getEnclosureStatus());

		// Until this refresh, both jobs are still DownloadPending, as asserted above.
		shadowOf(main).clickMenuItem(R.id.main_menu_refresh_all);
		idle();

		FeedItem article = app().dataManager.getFeedItem(first);
		// The article text is read only after the item's description is loaded, as full() does in
		// FeedRulesTest.
		app().dataManager.loadFeedItemDescription(article);
		assertEquals(ArticleStatusEnum.DownloadCompleted, article.getArticleStatus());
		assertTrue(article.getArticleSpanned(null).toString().contains("The whole first story"));
		FeedItem podcast = app().dataManager.getFeedItem(second);
		app().dataManager.loadFeedItemDescription(podcast);
		assertEquals(EnclosureStatusEnum.DownloadCompleted, podcast.getEnclosureStatus());
		// The length is the 10 bytes actually served and cached, not the 1000 the feed declares,
		// which UpdateJobsTest checks after a first run.
		assertEquals(10, podcast.getEnclosureLength().intValue());
		assertEquals(10, app().enclosureCache.getFileSize(podcast.getEnclosureLinkMD5()));
		assertEquals(ArticleStatusEnum.None, podcast.getArticleStatus());
		// The podcast item's article was never downloaded, so its article text is empty.
		assertEquals("", podcast.getArticleSpanned(null).toString());
	}

	@Test
	public void listThumbnailIsDownloadedAndShown() throws Exception {
		BytesServer images = new BytesServer();
		try {
			// A 4:3 picture, larger than a thumbnail and than the screen.
			Bitmap bitmap = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.RED);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// PNG is lossless, so the served bytes decode back to a 480 by 360 picture of one
			// colour.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			String picture = images.put("/picture.png", "image/png", png.toByteArray());
			// The img tag goes in XML-escaped, so it stays as HTML text inside the item's
			// description. The next assertion shows the update takes that picture as the item's
			// thumbnail.
			String rss = server.put("/rss.xml", "application/rss+xml", LocalServer.resource("feeds/rss.xml")
					.replace("The second story.", "&lt;img src=\"" + picture + "\"/&gt; The second story."));
			MainActivity main = firstRun(rss).get();
			assertEquals(picture, app().feedItems.get(0).getThumbnail());

			ListView list = (ListView) main.getCurrentActivity().findViewById(R.id.feeditem_list);
			// getView is called directly so the row and its thumbnail view are built without a
			// layout pass; the position skips the header rows.
			View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
			ImageView thumb = (ImageView) row.findViewById(R.id.feeditem_item_thumb);
			assertEquals(View.VISIBLE, thumb.getVisibility());
			// The bitmap arrives from a background load, so the test polls for it instead of
			// asserting at once.
			waitFor(() -> bitmap(thumb) != null);
			assertTrue(app().imageCache.fileExists(HashUtils.md5(picture)));
			assertTrue(app().thumbnailCache.fileExists(HashUtils.md5(picture)));
			// The square thumbnail is 110 dp a side; the scaled copy is as wide as the screen's shorter side.
			int side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, app().getResources().getDisplayMetrics());
			assertEquals(side, bounds(app().thumbnailCache, picture).outWidth);
			assertEquals(side, bounds(app().thumbnailCache, picture).outHeight);
			assertEquals(Math.min(app().displayWidth, app().displayHeight), bounds(app().scaledImageCache, picture).outWidth);

			// A view given a cached picture while its earlier picture still loads keeps the cached one.
			String slow = images.put("/held.png", "image/png", png.toByteArray());
			ImageView recycled = new ImageView(app()), later = new ImageView(app());
			app().imageLoader.display(slow, recycled);
			// held opens when the server has received the request, which proves the slow load is
			// in flight before the view is reassigned.
			assertTrue(images.held.await(10, TimeUnit.SECONDS));
			app().imageLoader.display(picture, recycled);
			// A second view asks for the held picture so the test can wait on it. When later shows
			// a bitmap, the held load has finished and had its chance to overwrite recycled.
			app().imageLoader.display(slow, later);
			images.release.countDown();
			waitFor(() -> bitmap(later) != null);
			// Same Bitmap instance as the list thumbnail: the recycled view keeps the cached
			// picture, not the late one.
			assertSame(bitmap(thumb), bitmap(recycled));

			// A download cut short leaves no file: the next display fetches the picture again.
			String cut = images.put("/cut.png", "image/png", png.toByteArray());
			// The first request for this path gets half the bytes under headers that declare the
			// full length; remove in the server makes it happen only once.
			images.cutOnce.add("/cut.png");
			app().imageLoader.display(cut, new ImageView(app()));
			// The set empties once the cut request has been answered, so the next display is sure
			// to be a separate request that gets the whole body.
			waitFor(() -> images.cutOnce.isEmpty());
			ImageView again = new ImageView(app());
			app().imageLoader.display(cut, again);
			waitFor(() -> bitmap(again) != null);
			assertTrue(app().thumbnailCache.fileExists(HashUtils.md5(cut)));
		} finally {
			// Stopping in finally frees the port and the server thread even when an assertion
			// fails; 0 means no wait for open exchanges.
			images.server.stop(0);
		}
	}
}
