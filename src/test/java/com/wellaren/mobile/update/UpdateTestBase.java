/*
 * Shared setup for the update tests. Each test gets a new LocalServer, mounted external storage,
 * and helpers to start the app, drain its work and read back stored rows. idle steps Robolectric's
 * main looper with short sleeps between steps, so background update threads can finish and post
 * their results. BytesServer is a second HTTP server for raw bytes, used where a test needs a held
 * response, a body cut short, or bytes in a chosen charset.
 */
package com.wellaren.mobile.update;

import static com.wellaren.mobile.AppStart.app;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.goseven.de.technews.blog.R;
import com.sun.net.httpserver.HttpServer;
import com.wellaren.mobile.AppStart;
import com.wellaren.mobile.LocalServer;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Base of the update tests: a fresh database and a LocalServer each, first run, bounded waits, stored rows. */
public abstract class UpdateTestBase {
	LocalServer server;

	@Before
	public void startServer() throws Exception {
		// A device with its storage card mounted: the image cache writes only then.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = new LocalServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** First run of MainActivity with the given config sources; waits for its update (idle). */
	static ActivityController<MainActivity> firstRun(String... sourceUrls) {
		// Starts the main activity with these URLs as its config sources; idle then waits out the
		// first update.
		ActivityController<MainActivity> main = AppStart.launchWithFeeds(sourceUrls);
		idle();
		return main;
	}

	/** Idles the main looper until no update runs and the screens' loads are done. */
	static void idle() {
		// Takes at least 10 steps, then keeps stepping while any update runs, up to 400 steps,
		// about 20 seconds with the 50 ms sleeps. The 10 steps after that give the screens time to
		// load what the update posted.
		for (int i = 0; i < 400 && (i < 10 || app().getUpdatingCount() > 0); i++)
			step();
		for (int i = 0; i < 10; i++)
			step();
	}

	private static void step() {
		// Runs what is queued on the main looper, then sleeps so worker threads can progress and
		// queue more.
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			// Wrapped unchecked so that step and idle need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	static Date date(String instant) {
		// Parses ISO-8601 instants such as those ending in Z, to compare with the dates stored on
		// feeds and items.
		return Date.from(Instant.parse(instant));
	}

	static Feed addFeed(String link) throws Exception {
		Feed feed = new Feed();
		feed.setLink(link);
		// Only the link is set; the feed's title, type and items come from its first update, as
		// the tests check afterwards.
		app().dataManager.addFeed(feed);
		return feed;
	}

	static Feed feed(Feed feed) {
		return app().dataManager.getFeed(feed.getFeedId());
	}

	static List<FeedItem> items(Feed feed) {
		return app().dataManager.getFeedItemsByFeed(feed.getFeedId());
	}

	static List<String> titles(List<FeedItem> items) {
		List<String> titles = new ArrayList<String>();
		for (FeedItem item : items)
			titles.add(item.getTitle());
		return titles;
	}

	/** The rows an item screen's list shows. */
	static int rows(android.app.Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.feeditem_list);
		// With no adapter yet the count is 0. Otherwise headers and footers are subtracted: a
		// count of 4 with one header and one footer gives 2 rows.
		return list.getAdapter() == null ? 0
				: list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * An HTTP server on 127.0.0.1 for byte bodies; paths under /held answer only once released, a path in cutOnce
	 * sends half its body once.
	 */
	static final class BytesServer {
		final HttpServer server;
		final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();
		final Map<String, String> types = new ConcurrentHashMap<String, String>();
		/**
		 * held opens on the first /held request. release lets waiting requests answer; without it
		 * they answer anyway after 10 seconds.
		 */
		final CountDownLatch held = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		/**
		 * Paths that get half their body on their next request; remove in the handler makes it
		 * happen only once.
		 */
		final Set<String> cutOnce = ConcurrentHashMap.newKeySet();

		BytesServer() throws Exception {
			// Port 0 takes any free port, which url reads back.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				if (exchange.getRequestURI().getPath().startsWith("/held")) {
					held.countDown();
					try {
						// The wait is bounded at 10 seconds, and an interrupt also ends it, so a
						// test that never releases still gets an answer.
						release.await(10, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
					}
				}
				// Unknown paths get 404 with response length -1, meaning no body.
				byte[] body = bodies.get(exchange.getRequestURI().getPath());
				if (body != null)
					exchange.getResponseHeaders().set("Content-Type", types.get(exchange.getRequestURI().getPath()));
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					// The declared length is always the full body, so a cut send ends the exchange
					// before that length is reached.
					if (body != null)
						out.write(body, 0, cutOnce.remove(exchange.getRequestURI().getPath()) ? body.length / 2 : body.length);
				}
			});
			server.start();
		}

		String put(String path, String type, byte[] body) {
			bodies.put(path, body);
			types.put(path, type);
			return url(path);
		}

		String url(String path) {
			return "http://127.0.0.1:" + server.getAddress().getPort() + path;
		}
	}
}
