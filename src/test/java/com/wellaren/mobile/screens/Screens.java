package com.wellaren.mobile.screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.wellaren.mobile.LocalServer;
import com.wellaren.mobile.TestConfig;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.data.FeedItem.EnclosureStatusEnum;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Date;
import java.util.function.BooleanSupplier;

/** Base of the screens tests: a fresh database per test, bounded waits, stored feeds and items. */
abstract class Screens {

	final ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();

	@Before
	public void mountStorage() {
		// A device with its storage card mounted (the caches and the backup write there).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void restoreConfig() {
		TestConfig.sourceUrls = new String[0];
		TestConfig.fill(app.config);
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString().trim();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background tasks included), at most 5 s. */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250; i++) {
			idle();
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	/** Serves the sample RSS feed as the config's source and starts the main screen (first run, update). */
	MainActivity startWithFeed(LocalServer server) throws Exception {
		TestConfig.sourceUrls = new String[] { server.put("/rss.xml", "application/rss+xml", LocalServer.resource("feeds/rss.xml")) };
		TestConfig.fill(app.config);
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
		Thread.sleep(500);
		waitFor(() -> app.getUpdatingCount() == 0 && app.feedItems != null && !app.feedItems.isEmpty());
		return main;
	}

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
			if (status == EnclosureStatusEnum.DownloadCompleted)
				app.enclosureCache.saveStream(new ByteArrayInputStream(new byte[1000]), item.getEnclosureLinkMD5());
		}
		item.setIsQueued(queued);
		item.setQueueOrder(order);
		app.dataManager.addFeedItems(feed.getFeedId(), Collections.singletonList(item));
		return item;
	}
}
