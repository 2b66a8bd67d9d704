package com.wellaren.mobile.views;

import static com.wellaren.mobile.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.wellaren.mobile.AppStart;
import com.wellaren.mobile.LocalServer;
import com.wellaren.mobile.activity.MainActivity;
import com.wellaren.mobile.context.ApplicationContext;

import org.junit.After;
import org.junit.Before;

import java.time.Duration;

/**
 * Starts the app as a first run on views/feed.xml (Story A, B, C, newest first, each
 * with an audio enclosure) served on 127.0.0.1, and sends touches through an activity's window.
 */
abstract class ViewsTestBase {
	ApplicationContext app;
	LocalServer server;
	MainActivity main;

	@Before
	public void startApp() throws Exception {
		app = AppStart.app();
		server = new LocalServer();
		main = AppStart.startWithFeeds(
				server.put("/feed.xml", "application/rss+xml", LocalServer.resource("views/feed.xml")));
		waitFor(() -> app.getUpdatingCount() == 0 && app.feedItems != null && app.feedItems.size() == 3);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs a second of frames, so animations and snaps settle. */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * A finger goes down on view at (fromX, fromY), moves in ten steps stepMillis apart to
	 * (toX, toY) and lifts; coordinates are relative to view, events go through the activity's window.
	 */
	static void drag(Activity activity, View view, float fromX, float fromY, float toX, float toY) {
		drag(activity, view, fromX, fromY, toX, toY, 20);
	}

	static void drag(Activity activity, View view, float fromX, float fromY, float toX, float toY, long stepMillis) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long down = SystemClock.uptimeMillis();
		touch(activity, down, down, MotionEvent.ACTION_DOWN, at[0] + fromX, at[1] + fromY);
		for (int i = 1; i <= 10; i++)
			touch(activity, down, down + stepMillis * i, MotionEvent.ACTION_MOVE, at[0] + fromX + (toX - fromX) * i / 10,
					at[1] + fromY + (toY - fromY) * i / 10);
		touch(activity, down, down + stepMillis * 11, MotionEvent.ACTION_UP, at[0] + toX, at[1] + toY);
		settle();
	}

	private static void touch(Activity activity, long down, long time, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	static void assertText(String expected, View root, int id) {
		assertEquals(expected, ((TextView) root.findViewById(id)).getText().toString());
	}
}
