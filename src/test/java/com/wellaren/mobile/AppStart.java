/*
 * Brings the app up under Robolectric for a run or a test. The config's sources are pointed at a
 * local server and MainActivity is built through its first run. The main looper is then idled in
 * rounds, with 50 ms sleeps so background work can finish, until the feed update is done or a
 * condition holds. start chains these helpers and prints what the main screen ended with.
 * tabTitles finds the tab bar by walking the views down to a HorizontalScrollView.
 */
package com.wellaren.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.context.ApplicationContext;
import com.wellaren.mobile.data.FeedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app in its host, Robolectric: the real ApplicationContext with AppConfig filled behind
 * the metadata gate, a sample feed on 127.0.0.1 as the config's source, then MainActivity. Prints
 * the tabs and the items the main screen shows. Run it with the README's start command.
 * <p>
 * Its static helpers are the tests' shared start-up and waits.
 */
@RunWith(AppTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		LocalServer server = new LocalServer();
		try {
			// Returns only once the update on the sample feed is done, so the items printed below
			// come from it.
			MainActivity main = startWithFeed(server);
			System.out.println("Tabs: " + tabTitles(main) + " (current: " + main.getCurrentTab() + ")");
			ApplicationContext app = app();
			System.out.println("Items on the main screen:");
			// feedItems may still be null, in which case only the heading is printed.
			if (app.feedItems != null)
				for (FeedItem item : app.feedItems)
					System.out.println("  " + item.getTitle());
		} finally {
			// Stopped in finally so a failed start does not leave the server running.
			server.stop();
		}
	}

	/** The running test's application. */
	public static ApplicationContext app() {
		return (ApplicationContext) RuntimeEnvironment.getApplication();
	}

	/** Serves the sample RSS feed as the config's only source and starts the main screen on it. */
	public static MainActivity startWithFeed(LocalServer server) throws IOException {
		return startWithFeeds(server.put("/rss.xml", "application/rss+xml", LocalServer.resource("feeds/rss.xml")));
	}

	/**
	 * First run of the main screen on the given config sources: waits until its update is done
	 * (see {@link #idleUntilUpdated}).
	 */
	public static MainActivity startWithFeeds(String... sourceUrls) {
		MainActivity main = launchWithFeeds(sourceUrls).get();
		idleUntilUpdated(app());
		return main;
	}

	/**
	 * Points the config's sources at sourceUrls (TestConfig, refilled into the app's config) and
	 * starts MainActivity (created, started, resumed: the first run), without waiting for anything.
	 */
	public static ActivityController<MainActivity> launchWithFeeds(String... sourceUrls) {
		TestConfig.sourceUrls = sourceUrls;
		// sourceUrls must be set before fill, which copies it into the config's sources.
		TestConfig.fill(app().config);
		// setup drives create, start, postCreate, resume and visible in that order.
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Runs the main looper until no feed update is running and the background tasks are done. */
	public static void idleUntilUpdated(ApplicationContext app) {
		// At most 200 rounds of 50 ms, about 10 s, and running out is not a failure. The count is
		// not checked in the first 11 rounds, so an update that has not started counting yet does
		// not end the wait at once.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
			if (i > 10 && app.getUpdatingCount() == 0)
				break;
		}
		// One more idle runs whatever the last background step posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles the main looper, letting background tasks run between, until the condition holds; fails
	 * with "condition not reached" after 10 s.
	 */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Checked after each idle, so a condition that is already true returns without
			// sleeping.
			if (condition.getAsBoolean())
				return;
			sleep();
		}
		throw new AssertionError("condition not reached");
	}

	private static void sleep() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			// The interrupt flag is set again before failing, so the test thread still sees it.
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
	}

	/** The bitmap an image view shows, or null. */
	public static Bitmap bitmap(ImageView view) {
		// Throws ClassCastException for any drawable that is not a BitmapDrawable.
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** The titles of the main screen's tab bar, left to right. */
	public static List<String> tabTitles(MainActivity main) {
		List<String> titles = new ArrayList<String>();
		collectTabs(main.getWindow().getDecorView(), titles, false);
		return titles;
	}

	private static void collectTabs(View view, List<String> titles, boolean inBar) {
		// A TextView counts only below a HorizontalScrollView. inBar stays true for that whole
		// subtree, and titles are collected depth first in child order.
		if (inBar && view instanceof TextView)
			titles.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTabs(((ViewGroup) view).getChildAt(i), titles, inBar || view instanceof HorizontalScrollView);
	}
}
