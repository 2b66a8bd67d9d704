/*
 * Base class for the screen tests: it mounts the storage card before each test and gives small
 * helpers that start activities, read view text, run the main looper and store feeds and items
 * straight through the data manager. Subclasses share the one application context in app. They
 * call feed before item, because item stores its row under that feed's id.
 */
package com.wellaren.mobile.screens;

import static com.wellaren.mobile.AppStart.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.wellaren.mobile.AppStart;
import com.wellaren.mobile.LocalServer;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Date;

/** Base of the screens tests: a fresh database per test, bounded waits, stored feeds and items. */
abstract class Screens {

	/**
	 * Subclasses read and change this same application context, so data stored through it shows up
	 * on every screen the tests start.
	 */
	final ApplicationContext app = AppStart.app();

	@Before
	public void mountStorage() {
		// A device with its storage card mounted (the caches and the backup write there).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Robolectric's setup() takes the activity through create, start, post-create, resume and
	 * visible. The returned activity is ready to take clicks.
	 */
	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * The id must name a TextView inside view, or the cast fails. The text is trimmed, so padded
	 * labels compare equal to plain strings.
	 */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString().trim();
	}

	/**
	 * Runs the tasks queued on the main looper whose time has come. Tasks posted with a later
	 * delay stay queued.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The sample RSS feed's first run (AppStart), once the main screen lists its items. */
	MainActivity startWithFeed(LocalServer server) throws Exception {
		MainActivity main = AppStart.startWithFeed(server);
		// Returns only once no update is running and the item list is filled, so callers can read
		// app.feedItems at once.
		waitFor(() -> app.getUpdatingCount() == 0 && app.feedItems != null && !app.feedItems.isEmpty());
		return main;
	}

	/**
	 * Only the link goes into addFeed. The title is set afterwards and written by a second
	 * updateFeed call.
	 */
	Feed feed(String title, String link) throws Exception {
		Feed feed = new Feed();
		feed.setLink(link);
		app.dataManager.addFeed(feed);
		feed.setTitle(title);
		app.dataManager.updateFeed(feed);
		return feed;
	}

	/** Stores an item as the update would; a DownloadCompleted enclosure also gets its file. */
	FeedItem item(Feed feed, String title, String enclosure, EnclosureStatusEnum status, boolean queued, Integer order)
			throws Exception {
		FeedItem item = new FeedItem();
		item.setFeed(feed);
		item.setTitle(title);
		item.setLink("http://127.0.0.1/" + title);
		item.setKey(title);
		item.setDescription("<p>About " + title + "</p>");
		item.setPubDate(new Date());
		if (enclosure != null) {
			item.setEnclosureLink("http://127.0.0.1/" + enclosure);
			item.setEnclosureType("audio/mpeg");
			item.setEnclosureLength(1000);
			item.setEnclosureDuration(0);
			item.setEnclosureStatus(status);
			// A completed download gets 1000 zero bytes in the enclosure cache, matching the
			// length of 1000 set above. The file is keyed by the MD5 of the enclosure link.
			if (status == EnclosureStatusEnum.DownloadCompleted)
				app.enclosureCache.saveStream(new ByteArrayInputStream(new byte[1000]), item.getEnclosureLinkMD5());
		}
		item.setIsQueued(queued);
		item.setQueueOrder(order);
		// The feed must already be stored, since its id comes from addFeed.
		app.dataManager.addFeedItems(feed.getFeedId(), Collections.singletonList(item));
		return item;
	}
}
