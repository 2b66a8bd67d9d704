/*
 * Runs the article search screen against a feed the local server provides at startup, then follows
 * a result into the item detail screen. A search is started by an ACTION_SEARCH intent carrying
 * the keyword, and the test waits until the result list gets an adapter. A finished search also
 * saves its query, which the suggestion provider later offers for a matching prefix. The detail
 * screen places a banner view in its ad layout unless the config's ad flag is off.
 */
package com.wellaren.mobile.outside;

import static com.wellaren.mobile.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.goseven.de.technews.blog.R;
import com.google.ads.AdView;
import com.wellaren.mobile.AppStart;
import com.wellaren.mobile.AppTestRunner;
import com.wellaren.mobile.LocalServer;
import com.wellaren.mobile.TestConfig;
import com.wellaren.mobile.activity.FeedItemDetailActivity;
import com.wellaren.mobile.activity.SearchActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.provider.SuggestionProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;


/** Search articles and the banner ad of the item detail reached from the results. */
@RunWith(AppTestRunner.class)
public class ItemScreensTest {

	private LocalServer server;
	private ApplicationContext app;

	@Before
	public void startWithFeed() throws Exception {
		server = new LocalServer();
		app = AppStart.app();
		// The feed started here holds the two items that the searches below count: both match
		// "story", and one matches "Second".
		AppStart.startWithFeed(server);
	}

	@After
	public void stop() {
		server.stop();
	}

	private SearchActivity search(String keyword) throws Exception {
		Intent intent = new Intent(Intent.ACTION_SEARCH).setClass(app, SearchActivity.class)
				.putExtra(SearchManager.QUERY, keyword);
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.feeditem_list);
		// The adapter is set once the search has run, so its presence marks the results as ready.
		waitFor(() -> list.getAdapter() != null);
		return activity;
	}

	@Test
	public void searchListsMatchingItemsAndSavesTheQuery() throws Exception {
		SearchActivity activity = search("Second");
		ListView list = activity.findViewById(R.id.feeditem_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Second story", ((FeedItem) list.getAdapter().getItem(0)).getTitle());
		// The title bar shows the keyword followed by a count in parentheses, "(1/1)" for this
		// single match.
		assertEquals("Second (1/1)", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());

		// The search box reads the saved query back from the provider as a suggestion.
		Uri uri = Uri.parse("content://" + SuggestionProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
		String suggested = null;
		// The query may be stored after the screen is ready, so the provider is polled up to 100
		// times, 20 ms apart, which is about two seconds in all.
		for (int i = 0; i < 100 && suggested == null; i++) {
			// The selection argument "Sec" is the typed prefix; the provider must match it to the
			// stored "Second".
			try (Cursor c = app.getContentResolver().query(uri, null, " ?", new String[] { "Sec" }, null)) {
				if (c.moveToFirst())
					suggested = c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1));
			}
			if (suggested == null)
				Thread.sleep(20);
		}
		assertEquals("Second", suggested);
	}

	@Test
	public void itemDetailShowsTheBannerInTheAdLayout() throws Exception {
		SearchActivity activity = search("story");
		ListView list = activity.findViewById(R.id.feeditem_list);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The click starts the detail screen for the first result; its intent is replayed below
		// into an activity built by Robolectric.
		Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
		FeedItemDetailActivity detail = Robolectric.buildActivity(FeedItemDetailActivity.class, opened).setup().get();
		ViewGroup ad = detail.findViewById(R.id.feeditem_detail_admob);
		assertEquals(1, ad.getChildCount());
		assertTrue(ad.getChildAt(0) instanceof AdView);
		assertFalse(detail.isFinishing());

		// With the config's ad flag off (this test's application only) no ad is placed.
		TestConfig.set(app.config, "showAd", "false");
		// Rebuilt from the same intent so that the changed flag is read when the screen is
		// created.
		detail = Robolectric.buildActivity(FeedItemDetailActivity.class, opened).setup().get();
		assertEquals(0, ((ViewGroup) detail.findViewById(R.id.feeditem_detail_admob)).getChildCount());
	}
}
